// Stand-in for the PLM platform's plm.corba.enumManager.EnumChild (not available): one entry of an
// enumeration, its display name and its value.
package plm.corba.enumManager;

public final class EnumChild {
	public String name = "";
	public String value = "";

	public EnumChild(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
