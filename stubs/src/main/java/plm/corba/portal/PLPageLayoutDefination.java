// Stand-in for the PLM platform's portal definition plm.corba.portal.PLPageLayoutDefination (not available): the module tree renderer
// only tests nodes for this type, and no node of the RMIP trees carries one.
package plm.corba.portal;

public class PLPageLayoutDefination {
}
