// Stand-in for jBPM 4's org.jbpm.pvm.internal.model.ProcessDefinitionImpl (jBPM 4 is on no registry): a deployed JPDL
// 4.3 process, parsed once from JBPM4_LOB and shared (transitions added at run time stay on the shared copy).
package org.jbpm.pvm.internal.model;

import static org.jbpm.pvm.internal.session.DbSession.num;
import static org.jbpm.pvm.internal.session.DbSession.rows;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.pvm.internal.session.DbSession;

public class ProcessDefinitionImpl implements ProcessDefinition {

	private static final Map<String, ProcessDefinitionImpl> CACHE = new ConcurrentHashMap<String, ProcessDefinitionImpl>();
	private static final List<String> KINDS = Arrays.asList("start", "end", "end-cancel", "end-error", "task", "decision",
			"fork", "join", "sub-process", "mail", "custom");

	private final String id, key, name, deploymentId, imageResourceName;
	private final int version;
	private final List<ActivityImpl> activities = new ArrayList<ActivityImpl>();
	final Map<String, List<Object>> events;

	private ProcessDefinitionImpl(String id, String deploymentId, String imageResourceName, Element root) {
		this.id = id;
		this.deploymentId = deploymentId;
		this.imageResourceName = imageResourceName;
		key = id.substring(0, id.lastIndexOf('-'));
		version = Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
		name = root.attributeValue("name");
		events = events(root);
		for (Object o : root.elements()) {
			Element e = (Element) o;
			// Only these node kinds become activities in this stub. Other JPDL 4 kinds, such as
			// state, java or script, are dropped, so a transition that points to one of them
			// throws below.
			if (KINDS.contains(e.getName())) {
				activities.add(new ActivityImpl(this, e));
			}
		}
		for (ActivityImpl activity : activities) {
			for (Object o : activity.element.elements("transition")) {
				Element e = (Element) o;
				TransitionImpl transition = activity.createOutgoingTransition();
				transition.setName(e.attributeValue("name"));
				transition.setDestination(findActivity(e.attributeValue("to")));
				if (transition.getDestination() == null) {
					throw new IllegalArgumentException("节点 " + activity.getName() + " 的流向指向不存在的节点 " + e.attributeValue("to"));
				}
				transition.listeners.addAll((List<?>) e.elements("event-listener"));
			}
		}
	}

	/** 按流程定义 id（key-version）取已部署的流程，没有时为 null */
	public static ProcessDefinitionImpl find(String id) {
		ProcessDefinitionImpl processDefinition = CACHE.get(id);
		if (processDefinition != null) {
			return processDefinition;
		}
		List<Object[]> deployment = rows("select DEPLOYMENT_ from JBPM4_DEPLOYPROP where KEY_ = 'pdid' and STRINGVAL_ = ?", id);
		if (deployment.isEmpty()) {
			return null;
		}
		long deploymentDbid = num(deployment.get(0)[0]);
		String xml = null, image = null;
		for (Object[] r : rows("select NAME_ from JBPM4_LOB where DEPLOYMENT_ = ?", deploymentDbid)) {
			String resource = (String) r[0];
			xml = resource.endsWith(".jpdl.xml") ? resource : xml;
			image = resource.endsWith(".png") ? resource : image;
		}
		byte[] bytes = DbSession.bytes("select BLOB_VALUE_ B from JBPM4_LOB where DEPLOYMENT_ = ? and NAME_ = ?", deploymentDbid, xml);
		try {
			Element root = new SAXReader().read(new ByteArrayInputStream(bytes)).getRootElement();
			CACHE.putIfAbsent(id, new ProcessDefinitionImpl(id, String.valueOf(deploymentDbid), image, root));
		} catch (org.dom4j.DocumentException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return CACHE.get(id);
	}

	/** 子流程：sub-process-id 或 sub-process-key 所指流程（key 取最新版本） */
	static ProcessDefinitionImpl findSubProcess(Element subProcess) {
		String reference = subProcess.attributeValue("sub-process-id", subProcess.attributeValue("sub-process-key"));
		ProcessDefinitionImpl processDefinition = find(reference);
		for (Object[] r : rows("select STRINGVAL_ from JBPM4_DEPLOYPROP where KEY_ = 'pdid' and DEPLOYMENT_ in"
				+ " (select DEPLOYMENT_ from JBPM4_DEPLOYPROP where KEY_ = 'pdkey' and STRINGVAL_ = ?)", reference)) {
			ProcessDefinitionImpl latest = find((String) r[0]);
			if (processDefinition == null || latest.version > processDefinition.version) {
				processDefinition = latest;
			}
		}
		if (processDefinition == null) {
			throw new IllegalArgumentException("子流程 " + reference + " 未部署");
		}
		return processDefinition;
	}

	/** 部署删除后不再缓存 */
	public static void forget(String deploymentId) {
		CACHE.values().removeIf(pd -> pd.deploymentId.equals(deploymentId));
	}

	/** 元素下 <on event="..."> 的 <event-listener> */
	static Map<String, List<Object>> events(Element element) {
		Map<String, List<Object>> events = new HashMap<String, List<Object>>();
		for (Object o : element.elements("on")) {
			Element on = (Element) o;
			events.computeIfAbsent(on.attributeValue("event"), e -> new ArrayList<Object>()).addAll((List<?>) on.elements("event-listener"));
		}
		return events;
	}

	/** 按元素的 class 新建对象，并按 <field name><string value/></field> 注入字段 */
	public static Object newObject(Element element) {
		try {
			Object object = Class.forName(element.attributeValue("class")).getDeclaredConstructor().newInstance();
			for (Object o : element.elements("field")) {
				Element field = (Element) o;
				Element value = (Element) field.elements().get(0);
				for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
					try {
						Field f = c.getDeclaredField(field.attributeValue("name"));
						f.setAccessible(true);
						// Each injected field is set to the value attribute as a String, whatever
						// the child element is, so a field that is not a String fails to be set.
						// jBPM 4 also injects int, long, double, boolean and object values.
						f.set(object, value.attributeValue("value"));
						break;
					} catch (NoSuchFieldException e) {
						// 字段在父类中
					}
				}
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("无法创建 " + element.attributeValue("class"), e);
		}
	}

	ActivityImpl getStartActivity() {
		for (ActivityImpl activity : activities) {
			if ("start".equals(activity.kind)) {
				return activity;
			}
		}
		return activities.get(0);
	}

	public ActivityImpl findActivity(String name) {
		for (ActivityImpl activity : activities) {
			if (activity.getName().equals(name)) {
				return activity;
			}
		}
		return null;
	}

	public ActivityImpl getActivity(String name) {
		return findActivity(name);
	}

	public List<ActivityImpl> getActivities() {
		return activities;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getVersion() {
		return version;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public String getImageResourceName() {
		return imageResourceName;
	}
}
