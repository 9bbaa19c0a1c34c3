// Stand-in for the PLM platform's business-type item plm.corba.btm.BtmItem (not available): the module tree renderer
// only tests nodes for this type, and no node of the RMIP trees carries one.
package plm.corba.btm;

public class BtmItem {
}
