/*
 * Singleton service that saves, reads and deletes Plwfinstancetemplate records through
 * PlwfinstancetemplateDaoImpl, and looks up the Plwfpersonset rows whose pltempid matches a
 * template. Each method builds a fresh DAO for its own call. Most failures are printed and
 * rethrown as VCIError with a code for the kind of operation: 411116 for save, 411117 for read and
 * 411118 for delete. Deleting a template first removes its Plwfpersonset rows, found by the
 * template's ploid, and only then deletes the template.
 */
package com.taltatro.rmip.workflow.server.service;

import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.template.Plwfinstancetemplate;
import com.taltatro.rmip.workflow.server.template.PlwfinstancetemplateDaoImpl;
import com.taltatro.rmip.workflow.server.template.Plwfpersonset;
import com.taltatro.rmip.workflow.server.template.PlwfpersonsetDaoImpl;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * @see Plwfinstancetemplate and Plwfinstancetemplate 流程实例模板
 *
 */
public class PlwfinstancetemplateService extends BaseService{
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static PlwfinstancetemplateService instance = null;
    
    private PlwfinstancetemplateService()
    {
    }
    
    public static PlwfinstancetemplateService getInstance()
    {
        if(instance == null)
        {
            instance = new PlwfinstancetemplateService();
        }
        return instance;
    }
    
    /**
     * Inserts or updates through saveOrUpdate and returns true on success; it never returns false,
     * because any exception becomes VCIError 411116.
     */
    public boolean savePlwfinstancetemplate(Plwfinstancetemplate obj) throws VCIError{
    	try {
    		PlwfinstancetemplateDaoImpl daoImpl = new PlwfinstancetemplateDaoImpl();
    		daoImpl.saveOrUpdate(obj);
    		return true;
        }catch(Exception e){
        	e.printStackTrace();
        	throw new VCIError("411116", new String[0]);
        }
    }
    
    /**
     * Unlike the other methods here, any Throwable from the DAO is rethrown unchanged rather than
     * wrapped in VCIError.
     */
    public Plwfinstancetemplate getPlwfinstancetemplateById(String plOId) throws Throwable {
    	try {
     		PlwfinstancetemplateDaoImpl daoImpl = new PlwfinstancetemplateDaoImpl();
     		return (Plwfinstancetemplate)daoImpl.getById(plOId);
         }catch(Throwable e){
         	throw e;
         }
    }
    
    
    // 根据 类别 与 类别里为默认的值 获得流程 
    public List<Plwfinstancetemplate> getPlwfinstancetemplateByClassAndDefault(final String plclass,final String plisdefault ) throws VCIError{
    	try {
    		PlwfinstancetemplateDaoImpl daoImpl = new PlwfinstancetemplateDaoImpl();
			String hql = "from Plwfinstancetemplate where plclass= ?";
			Object[] obj = new Object[]{plclass};
	        
            // An empty plisdefault filters by class only: ("A", "") runs the one-parameter query
            // with [A], while ("A", "1") runs the two-parameter query with [A, 1]. A null
            // plisdefault also takes the two-parameter branch, because "".equals(null) is false.
            if(! "".equals(plisdefault)){
            	hql = "from Plwfinstancetemplate where plclass= ? and plisdefault= ?";
    			obj = new Object[]{plclass,plisdefault};
            }
    		
    		return daoImpl.createQueryList(hql, obj);
         }catch(Exception e){
         	e.printStackTrace();
         	throw new VCIError("411117", new String[0]);
         }
    }
    
    public List<Plwfinstancetemplate> getPlwfinstancetemplate() throws VCIError{
    	try {
     		PlwfinstancetemplateDaoImpl daoImpl = new PlwfinstancetemplateDaoImpl();
     		return daoImpl.loadAll();
         }catch(Exception e){
        	 e.printStackTrace();
         	throw new VCIError("411117", new String[0]);
         }
    }
    
    /**
     * Runs inside a HibernateTemplate callback without VCIError wrapping; the name argument is
     * matched against pltempid.
     */
    public List<Plwfpersonset> getPlwfpersonset(final String name) {
    	return (List<Plwfpersonset>) new HibernateTemplate().run(new HibernateCallback() {
            public Object execute() throws HibernateException {
            	PlwfpersonsetDaoImpl daoImpl = new PlwfpersonsetDaoImpl();
            	String hql = "from Plwfpersonset where pltempid= ?";
                return daoImpl.createQueryList(hql, new Object[]{name});
            }
        });
    }
    
    public boolean deletePlwfinstancetemplate(Plwfinstancetemplate obj) throws VCIError{
    	try {
     		PlwfinstancetemplateDaoImpl daoImpl = new PlwfinstancetemplateDaoImpl();
     		// The template's ploid is the pltempid that its Plwfpersonset rows carry.
     		List<Plwfpersonset> list = getPlwfpersonset(obj.getPloid());
     		PlwfpersonsetDaoImpl pdaoImpl = new PlwfpersonsetDaoImpl();
     		for(Plwfpersonset plwfpersonset: list){
     			// Each child row is removed by its own ploid through a native SQL statement before
     			// the template is deleted below.
     			String sql = "delete from Plwfpersonset t where t.ploid = '"+plwfpersonset.getPloid()+"'";
			    pdaoImpl.createSQLQuery(sql);
     		}
     		daoImpl.delete(obj);
     	   return true;
         }
    	catch(Exception e){
         	e.printStackTrace();
         	throw new VCIError("411118", new String[0]);
         }
    }
}
