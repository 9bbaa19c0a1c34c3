// Stand-in for the PLM platform's plm.corba.enumManager.EnumItem (not available): the entries of an enumeration.
package plm.corba.enumManager;

public final class EnumItem {
	public EnumChild[] children = new EnumChild[0];

	public EnumItem(EnumChild[] children) {
		this.children = children;
	}
}
