/*
 * Gathers the validation conditions and pre-plugins that enabled data-independence schemes attach
 * to one entity operation. validate first reads matching schemes through the cache, and reloads
 * them from the database if an enabled unit there has no loaded entity and a blank entity_id.
 * Schemes are matched by the entity's inheritance path and by the operation. For each enabled
 * unit, the unit is reloaded and its area filter JSON is built into a filter script. That script
 * becomes the pre-condition of each enabled validation and the precondition of each enabled
 * plugin. Both lists are returned together in one map.
 */
package kd.mpscmm.msbd.mservice.opvalidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.ListDcxmlBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.metadata.entity.validation.PreCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/** 
 * @Description: 数据独立性校验方案的校验条件服务
 * 
 */
public class DmfVSchemeServiceImpl {
	
	/**
	 * Logs schemes whose validation unit has no loaded entity, in both passes of validate.
	 */
	private static final Log logger = LogFactory.getLog(DmfVSchemeServiceImpl.class);

    /** 
     * @param entity 实体标识
     * @param operation 操作标识
     * @return: java.util.Map，conditions为校验条件列表，plugins为前置插件列表
     */
	 public Map<String,Object> validate(String entity, String operation) {
		 	Map<String,Object> validateResult = new HashMap<>(16);
	        // A missing entity or operation, as judged by CommonUtils.isNull, yields null. When no
	        // scheme matches, the result is instead an empty map with neither key.
	        if(CommonUtils.isNull(operation) || CommonUtils.isNull(entity)){
	        	return null;
	        }
	        DynamicObject[] dmfValidSchemes = getDmfValidSchemeFromCache(entity,operation);
	        if(CommonUtils.isNull(dmfValidSchemes))
	            return validateResult;
	        // The first pass only checks the cached schemes. hasError is set when an enabled unit
	        // lacks its loaded entity and also has a blank entity_id, and that triggers a database
	        // reload.
	        boolean hasError = false;
			for (DynamicObject dmfValidScheme : dmfValidSchemes) {
				DynamicObjectCollection dmfValidSchemeEntries = dmfValidScheme.getDynamicObjectCollection("entry");
				for(DynamicObject dmfValidSchemeEntry : dmfValidSchemeEntries) {
					Boolean dmfUnitEnable = dmfValidSchemeEntry.getBoolean("dmfunitenable");
					DynamicObject dmfUnit = dmfValidSchemeEntry.getDynamicObject("dmfunit");
					if(dmfUnitEnable && dmfUnit != null) {
						if(dmfUnit.getDynamicObject("entity") == null) {
							logger.info("loadFroCache存在校验单元实体为空，方案id：{}，校验单元entity_id：{},校验单元对象：{}",
									dmfValidScheme.getPkValue(),dmfUnit.get("entity_id"),dmfUnit);
							if(StringUtils.isBlank(dmfUnit.getString("entity_id"))) {
								hasError = true;
							}
						}
					}
				}
	        }
			if(hasError) {
				// Reloads with the same filters from the database. The second pass below works on
				// whichever array dmfValidSchemes holds now.
				dmfValidSchemes = getDmfValidScheme(entity,operation);
			}
			
			// The second pass collects from every enabled unit of every scheme. Schemes come in
			// the order of the inheritance-path names they were sorted by.
			List<ConditionValidation> validations = new ArrayList<>(16);
			List<Map<String,Object>> plugins = new ArrayList<>(16);
			for (DynamicObject dmfValidScheme : dmfValidSchemes) {
				DynamicObjectCollection dmfValidSchemeEntries = dmfValidScheme.getDynamicObjectCollection("entry");
				for(DynamicObject dmfValidSchemeEntry : dmfValidSchemeEntries) {
					Boolean dmfUnitEnable = dmfValidSchemeEntry.getBoolean("dmfunitenable");
					DynamicObject dmfUnit = dmfValidSchemeEntry.getDynamicObject("dmfunit");
					if(dmfUnitEnable && dmfUnit != null) {
						if(dmfUnit.getDynamicObject("entity") == null) {
							// This is only logged. The unit is still processed through its
							// entity_id.
							logger.info("load存在校验单元实体为空，方案id：{}，校验单元entity_id：{},校验单元对象：{}",
									dmfValidScheme.getPkValue(),dmfUnit.get("entity_id"),dmfUnit);
						}
						// entity_id names the entity whose metadata the unit's area filter is
						// built against.
						String entityNumber = dmfUnit.getString("entity_id");
						MainEntityType billMainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
						//校验条件
						dmfUnit = BusinessDataServiceHelper.loadSingleFromCache(dmfUnit.getPkValue(),dmfUnit.getDataEntityType().getName());
						// Both helpers read the unit reloaded just above, which carries the
						// areajson_tag, validentity and pluginentry fields they need.
						validations.addAll(getValidCondition(dmfUnit, billMainEntityType));
						//前置插件
						plugins.addAll(getPlugins(dmfUnit, billMainEntityType));
					}
				}
	        }
	        // Both keys are set even when no unit is enabled, so each then maps to an empty list.
	        validateResult.put("conditions", validations);
	        validateResult.put("plugins", plugins);
	        return validateResult;
    }

	 /** 
	  * @param dmfUnit 数据独立性校验单元
	  * @param billMainEntityType 实体oql表示
	  * @return: java.util.List<kd.bos.metadata.entity.validation.ConditionValidation>
	  */
	private List<ConditionValidation> getValidCondition(DynamicObject dmfUnit,MainEntityType billMainEntityType){
		// areajson_tag holds the serialized FilterCondition for the unit's data range. Without it
		// the unit adds no conditions, even when validation rows are enabled.
		String areaJSON = dmfUnit.getString("areajson_tag");
		if(CommonUtils.isNull(areaJSON)) {
			return new ArrayList<>();
		}
		FilterCondition filterCondition = SerializationUtils.fromJsonString(areaJSON,FilterCondition.class);
	    FilterBuilder filterBuilder = new FilterBuilder(billMainEntityType, filterCondition);
		// Index 0 of the result is used as the rule condition script and index 1 as its
		// description.
		String[] filterScripts = filterBuilder.buildFilterScript();
		
	    DynamicObjectCollection validEntitys = dmfUnit.getDynamicObjectCollection("validentity");
	    List<ConditionValidation> conditionValidationList = new ArrayList<>();
	    // Disabled rows are skipped. Each enabled row's validjson_tag is deserialized into its own
	    // ConditionValidation.
	    for(DynamicObject validEntity : validEntitys){
			boolean validenable = validEntity.getBoolean("validenable");
	    	if(!validenable){
	    		continue;
	    	}
	        String validjson = validEntity.getString("validjson_tag");
	        ConditionValidation conditionValidation = getConditionValidation(validjson);
	        //转换校验条件范围为前置条件，添加到校验条件中
	        if(filterScripts != null){
                // The range filter is attached as a PreCondition, so the condition applies only to
                // data in the unit's area. The id is the current time in milliseconds, so rows
                // built in the same millisecond share an id.
                PreCondition preCondition = new PreCondition();
                preCondition.setId(System.currentTimeMillis()+"");
                preCondition.setRuleCondition(filterScripts[0]);
                preCondition.setRuleDescription(filterScripts[1]);
                conditionValidation.setPreCondition(preCondition);
	        }
	        conditionValidationList.add(conditionValidation);
	    }
	    return conditionValidationList;
	}
	 
	/**
	 * Lists a unit's enabled pre-plugins as maps with the keys pluginclassurl, precondition and
	 * customparameter. The precondition is the condition script built from the unit's area filter.
	 * A unit without pluginentry rows or without areajson_tag yields an empty list.
	 */
	private List<Map<String,Object>> getPlugins(DynamicObject dmfUnit,MainEntityType billMainEntityType){

		List<Map<String,Object>> result = new ArrayList<>(16);
		DynamicObjectCollection pluginEntryList = dmfUnit.getDynamicObjectCollection("pluginentry");
		if(CommonUtils.isNull(pluginEntryList)) {
			return result;
		}
		String areaJSON = dmfUnit.getString("areajson_tag");
		if(CommonUtils.isNull(areaJSON)) {
			return result;
		}
		FilterCondition filterCondition = SerializationUtils.fromJsonString(areaJSON,FilterCondition.class);
	    FilterBuilder filterBuilder = new FilterBuilder(billMainEntityType, filterCondition);
		String[] filterScripts = filterBuilder.buildFilterScript();
		for(DynamicObject pluginEntry : pluginEntryList) {
			boolean pluginenable = pluginEntry.getBoolean("pluginenable");
			String pluginClassUrl = pluginEntry.getString("pluginclassurl");
			// A row is kept only when it is enabled and has a non-empty class path.
			// customparameter is passed on as read and may be null.
			if(!pluginenable || pluginClassUrl == null ||"".equals(pluginClassUrl)) {
				continue;
			}
			String customparameter = pluginEntry.getString("customparameter");
			Map<String,Object> plugin = new HashMap<>();
			plugin.put("pluginclassurl",pluginClassUrl);
			plugin.put("precondition",filterScripts[0]);
			plugin.put("customparameter",customparameter);
			result.add(plugin);
		}
		return result;
	}
	
	/**
	 * Loads enabled schemes from the database whose entity dentityid is in the inheritance path
	 * and whose entityoperation contains the operation. The schemes are then ordered by their
	 * entity's position in that path. Returns null when the load finds nothing.
	 */
	private DynamicObject[] getDmfValidScheme(String entity,String operation){
        DynamicObject entityobj = BusinessDataServiceHelper.loadSingleFromCache(entity, "bos_entityobject");
        String inheritPath = MetadataServiceHelper.getDataEntityType(entity).getInheritPath();
        if (inheritPath == null) {
            inheritPath = entityobj.getString("dentityid");
        } else {
            // The path is comma-separated and the entity's own dentityid is appended, so a path
            // "A,B" with own id C gives A, B, C.
            inheritPath = inheritPath + "," + entityobj.getString("dentityid");
        }
        QFilter qf1 = new QFilter("entity.dentityid", "in", inheritPath.split(","));
        QFilter qf2 = new QFilter("enable", "=", Boolean.TRUE);
        // entityoperation is matched as a comma-delimited list. The operation "save" matches
        // ",audit,save," but not ",saveandnew,", and a stored value matches only when the
        // operation has a comma on both sides.
        QFilter qf3 = new QFilter("entityoperation", "like", "%,"+operation+",%");
        QFilter[] qfs = {qf1,qf2,qf3};
		// Only these properties are loaded, which are the ones the first pass in validate reads.
		DynamicObject[] dmfValidSchemes = BusinessDataServiceHelper.load("msbd_dmfvscheme",
				"entity,entity.dentityid,dmfunitenable,dmfunit,dmfunit.entity", qfs);
        if(!CommonUtils.isNull(dmfValidSchemes))
        {
        	ArrayList<DynamicObject> result = new ArrayList<>();
        	// The outer loop keeps path order. A scheme with a null entity or an entity outside
        	// the path is dropped, and a name listed twice adds its schemes twice.
        	for (String s : inheritPath.split(","))
        	{
        		for (DynamicObject dmfValidScheme : dmfValidSchemes)
        		{
        			if(dmfValidScheme.getDynamicObject("entity") != null && s.equalsIgnoreCase(dmfValidScheme.getDynamicObject("entity").getString("dentityid")))
        			{
        				result.add(dmfValidScheme);
        			}
        		}
        	}
        	// The array fits the kept list, so a dropped scheme leaves no null slot for the caller.
        	return result.toArray(new DynamicObject[result.size()]);
        }
        return null;
	}
	
	/**
	 * Performs the same selection as getDmfValidScheme, but through loadFromCache, which returns
	 * schemes keyed by primary key. Within one path name, order follows the map's iteration.
	 */
	private DynamicObject[] getDmfValidSchemeFromCache(String entity,String operation){
        DynamicObject entityobj = BusinessDataServiceHelper.loadSingleFromCache(entity, "bos_entityobject");
        String inheritPath = MetadataServiceHelper.getDataEntityType(entity).getInheritPath();
        if (inheritPath == null) {
            inheritPath = entityobj.getString("dentityid");
        } else {
            inheritPath = inheritPath + "," + entityobj.getString("dentityid");
        }
        QFilter qf1 = new QFilter("entity.dentityid", "in", inheritPath.split(","));
        QFilter qf2 = new QFilter("enable", "=", Boolean.TRUE);
        QFilter qf3 = new QFilter("entityoperation", "like", "%,"+operation+",%");
        QFilter[] qfs = {qf1,qf2,qf3};
		Map<Object, DynamicObject> dmfValidSchemes = BusinessDataServiceHelper.loadFromCache("msbd_dmfvscheme",qfs);
        if(!CommonUtils.isNull(dmfValidSchemes))
        {
        	ArrayList<DynamicObject> result = new ArrayList<>();
        	for (String s : inheritPath.split(","))
        	{
        		for (DynamicObject dmfValidScheme : dmfValidSchemes.values())
        		{
        			if(dmfValidScheme.getDynamicObject("entity") != null && s.equalsIgnoreCase(dmfValidScheme.getDynamicObject("entity").getString("dentityid")))
        			{
        				result.add(dmfValidScheme);
        			}
        		}
        	}
        	// Same sizing as above: the array fits the filtered list, not the map size.
        	return result.toArray(new DynamicObject[result.size()]);
        }
        return null;
	}
	
	 /** 
     * 将标准单据规则校验条件反序列化成ConditionValidation
     * @Param [expressionEntity] 规则相关参数
     * @return: kd.bos.metadata.entity.validation.ConditionValidation
     */
    private static ConditionValidation getConditionValidation(String expressionEntity) {
		// The binder knows only the ConditionValidation type, so DcJsonSerializer rebuilds that
		// object from the parsed map.
		List<IDataEntityType> dTypes = new ArrayList<>(16);
		dTypes.add(DataEntityType.getDataEntityType(ConditionValidation.class));
		ListDcxmlBinder binder = new ListDcxmlBinder(false, dTypes);
		// The JSON is first parsed into a plain map, and that map is then bound to the typed
		// object.
		Map<String, Object> parameter = (Map<String, Object>) SerializationUtils.fromJsonString(expressionEntity,
				Map.class);
		return (ConditionValidation) new DcJsonSerializer(binder).deserializeFromMap(parameter, null);
    }

}
