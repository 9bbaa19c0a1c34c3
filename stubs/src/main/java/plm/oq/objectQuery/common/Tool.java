// Stand-in for the PLM platform's plm.oq.objectQuery.common.Tool (not available): builds conditions and turns a
// query template into the XML text the query service takes, and back.
package plm.oq.objectQuery.common;

import com.taltatro.corba.common.VCIError;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Tool {

	public static Condition getCondition(Map<String, String> map) {
		Condition condition = new Condition();
		condition.getItems().putAll(map);
		return condition;
	}

	/** &lt;QueryTemplate id type btmType linkType&gt;&lt;item key value/&gt;...&lt;/QueryTemplate&gt; */
	public static Document qtTOXMl(QueryTemplate qt) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("QueryTemplate").addAttribute("id", qt.getId()).addAttribute("type", qt.getType())
				.addAttribute("btmType", qt.getBtmType()).addAttribute("linkType", qt.getLinkType());
		for (Map.Entry<String, String> item : qt.getCondition().getItems().entrySet()) {
			root.addElement("item").addAttribute("key", item.getKey()).addAttribute("value", item.getValue());
		}
		return doc;
	}

	/** qtTOXMl 的文本 */
	public static String getQTTextByQT(QueryTemplate qt) {
		return qtTOXMl(qt).asXML();
	}

	/** qtTOXMl 的反向 */
	public static QueryTemplate getQTByXml(String xml) throws VCIError {
		try {
			Element root = DocumentHelper.parseText(xml).getRootElement();
			QueryTemplate qt = new QueryTemplate();
			qt.setId(root.attributeValue("id"));
			qt.setType(root.attributeValue("type"));
			qt.setBtmType(root.attributeValue("btmType"));
			qt.setLinkType(root.attributeValue("linkType"));
			for (Object o : root.elements("item")) {
				Element item = (Element) o;
				qt.getCondition().getItems().put(item.attributeValue("key"), item.attributeValue("value"));
			}
			return qt;
		} catch (DocumentException e) {
			throw new VCIError("", new String[] { e.getMessage() });
		}
	}
}
