/*
 * Singleton service that saves, lists and deletes Plwfpersonset records, using a fresh
 * PlwfpersonsetDaoImpl for each call. Errors are printed and rethrown as VCIError with the same
 * codes the template service uses: 411116 for save, 411117 for read and 411118 for delete.
 */
package com.taltatro.rmip.workflow.server.service;

import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.server.template.Plwfpersonset;
import com.taltatro.rmip.workflow.server.template.PlwfpersonsetDaoImpl;

import java.util.List;

/**
 * @see Plwfpersonset and Plwfpersonset 流程配置模板
 *
 */
public class PlwfpersonsetService extends BaseService{
    /**
     * Created lazily on the first getInstance call and then shared.
     */
    private static PlwfpersonsetService instance = null;
    
    private PlwfpersonsetService()
    {
    }
    
    public static PlwfpersonsetService getInstance()
    {
        if(instance == null)
        {
            instance = new PlwfpersonsetService();
        }
        return instance;
    }
    
    /**
     * Returns true on success and never false, since any failure throws instead.
     */
    public boolean savePlwfpersonset(Plwfpersonset obj) throws VCIError{
    	try {
     		PlwfpersonsetDaoImpl daoImpl = new PlwfpersonsetDaoImpl();
     		daoImpl.saveOrUpdate(obj);
     	   return true;
         }
    	catch(Exception e){
         	e.printStackTrace();
         	throw new VCIError("411116", new String[0]);
         }
    }
  
    public List<Plwfpersonset> getPlwfpersonset(String tid) throws VCIError{
    	try {
    			PlwfpersonsetDaoImpl daoImpl = new PlwfpersonsetDaoImpl();
    			// Rows for one template id come back sorted ascending by plnodeorder, unlike the
    			// unordered lookup in PlwfinstancetemplateService.getPlwfpersonset.
    			String hql = "from Plwfpersonset where pltempid= ? order by plnodeorder asc";
    			return daoImpl.createQueryList(hql, new Object[]{tid});
         }catch(Exception e){
        	 e.printStackTrace();
         	throw new VCIError("411117", new String[0]);
         }
    }
    
    public boolean deletePlwfpersonset(Plwfpersonset obj) throws VCIError{
    	try {
     		PlwfpersonsetDaoImpl daoImpl = new PlwfpersonsetDaoImpl();
     		daoImpl.delete(obj);
     	    return true;
         }
    	catch(Exception e){
         	e.printStackTrace();
         	throw new VCIError("411118", new String[0]);
    	}
    }
    
}
