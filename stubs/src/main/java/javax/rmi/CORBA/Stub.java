// Stand-in for Java 8's javax.rmi.CORBA.Stub (RMI-IIOP, gone from Java 17):
// JacORB's org.jacorb.orb.Reference extends it (see ORB.md).
package javax.rmi.CORBA;

/**
 * Unlike Java 8's Stub, this one lacks connect(ORB) and the delegate-based equals, hashCode and
 * toString.
 */
public abstract class Stub extends org.omg.CORBA_2_3.portable.ObjectImpl implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
