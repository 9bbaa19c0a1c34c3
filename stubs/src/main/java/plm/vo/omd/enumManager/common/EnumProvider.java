// Stand-in for the PLM platform's plm.vo.omd.enumManager.common.EnumProvider (not available): the enumerations,
// read once from /plm-enum.properties on the classpath (enumeration name = 名称:值,名称:值,...).
package plm.vo.omd.enumManager.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import plm.corba.enumManager.EnumChild;
import plm.corba.enumManager.EnumItem;

public class EnumProvider {
	private static EnumProvider instance;

	private final Map<String, EnumItem> enums = new HashMap<String, EnumItem>();

	private EnumProvider() {
		Properties props = new Properties();
		try (InputStream in = EnumProvider.class.getResourceAsStream("/plm-enum.properties")) {
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String name : props.stringPropertyNames()) {
			String[] entries = props.getProperty(name).split(",");
			EnumChild[] children = new EnumChild[entries.length];
			for (int i = 0; i < entries.length; i++) {
				String[] pair = entries[i].split(":");
				children[i] = new EnumChild(pair[0].trim(), pair[1].trim());
			}
			enums.put(name, new EnumItem(children));
		}
	}

	public static synchronized EnumProvider getInstance() {
		if (instance == null) {
			instance = new EnumProvider();
		}
		return instance;
	}

	/** 按名称取枚举，未定义时返回null */
	public EnumItem getEnumByName(String name) {
		return enums.get(name);
	}
}
