/*
 * Serves workflow instance templates and their per-node person sets to CORBA clients. It
 * translates between the Info structs and the server entities and hands storage to two singleton
 * services fetched in the constructor. Saving writes each person set, linked to its template
 * through pltempid, before the template itself. Reads format both template timestamps with the
 * pattern yyyyMMdd HH:mm:ss and replace null strings with empty ones. Every public method catches
 * failures, prints the stack trace and throws a VCIError with a fixed code and no parameters:
 * 411116 for save, 411117 for reads and 411118 for deletes.
 */
package com.taltatro.rmip.workflow.server.delegate;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.PlwfinstancetemplateInfo;
import com.taltatro.corba.workflow.data.PlwfpersonsetInfo;
import com.taltatro.rmip.workflow.server.instance.BaseDelegate;
import com.taltatro.rmip.workflow.server.service.PlwfinstancetemplateService;
import com.taltatro.rmip.workflow.server.service.PlwfpersonsetService;
import com.taltatro.rmip.workflow.server.template.Plwfinstancetemplate;
import com.taltatro.rmip.workflow.server.template.Plwfpersonset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlwfDelegate extends BaseDelegate
{
	private PlwfinstancetemplateService plwfinstancetemplate= null;
	private PlwfpersonsetService plwfpersonset= null;

	public PlwfDelegate()
	{
		// Both services come from getInstance(), so every PlwfDelegate works against the same
		// service objects.
		plwfinstancetemplate = PlwfinstancetemplateService.getInstance();
		plwfpersonset = PlwfpersonsetService.getInstance();
	}
	
	/**
	 * <p>保存流程实例模版信息</p>
	 * @param obj
	 * @param personsets
	 * @return boolean  
	 * @throws VCIError 
	 *
	 */
	public boolean savePlwfinstancetemplate(PlwfinstancetemplateInfo obj, PlwfpersonsetInfo[] personsets) throws VCIError
	{
		boolean res = false;
		
		try
		{			
			// An ID is generated on every call but used only when the client sent an empty ploid.
			// A null ploid is not replaced here; the converter later turns it into an empty
			// string.
			String tid = new ObjectUtility().getNewObjectID36();
			if("".equals(obj.ploid))
			{
				obj.ploid = tid;
			}
				
			// Each person set gets the template's ploid as its pltempid and a new ploid of its
			// own, overwriting whatever the client sent, so the client's array elements are
			// changed in place. A null personsets array throws and is reported as 411116.
			for (int i = 0; i < personsets.length; i++)
			{			
				String oid = new ObjectUtility().getNewObjectID36();
				personsets[i].pltempid = obj.ploid;
				personsets[i].ploid = oid;			
				// Person sets are saved one at a time before the template. An exception partway
				// through stops the loop, and the template save below is not reached.
				plwfpersonset.savePlwfpersonset(convertPlwfpersonsetToPlwfpersonset(personsets[i]));
			}
			// The returned boolean comes from the template save alone.
			res = plwfinstancetemplate.savePlwfinstancetemplate(convertPlwfinstancetemplateToPlwfinstancetemplate(obj));
		} catch (Exception e)
		{
			e.printStackTrace();
			// The cause is only printed, so the client receives code 411116 with an empty
			// parameter list.
			throw new VCIError("411116",new String[]{});
		}
		return  res;
	}
	
	/**
	 * <p>根据OID获取流程模版信息</p>
	 * @param plOId
	 * @return PlwfinstancetemplateInfo  
	 * @throws VCIError 
	 *
	 */
	public PlwfinstancetemplateInfo getPlwfinstancetemplateById(String plOId) throws VCIError
	{
		PlwfinstancetemplateInfo result = new PlwfinstancetemplateInfo();
		try
		{						
			// SimpleDateFormat is not thread-safe, so each call makes its own instance. The
			// pattern gives an eight-digit date, a space and a 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	        
			// A null template from the service, or a null create or update time, throws inside
			// this block.
			Plwfinstancetemplate info =  plwfinstancetemplate.getPlwfinstancetemplateById(plOId);
						
			result.plcreatetime = sdf.format(info.getPlcreatetime());
			result.plcreateuser = info.getPlcreateuser() == null ? "":info.getPlcreateuser();
			result.pldesc = info.getPldesc() == null ? "":info.getPldesc();
			result.plinstancedesc = info.getPlinstancedesc() == null ? "": info.getPlinstancedesc();
			result.plinstancename = info.getPlinstancename() == null ? "": info.getPlinstancename();
			result.pllicensors = info.getPllicensors() == null ? "" : info.getPllicensors();
			result.plname = info.getPlname() == null ? "" : info.getPlname();
			result.ploid = info.getPloid() == null ? "" :info.getPloid();
			result.plupdatetime = sdf.format(info.getPlupdatetime());			
			result.plupdateuser = info.getPlupdateuser() == null ? "" : info.getPlupdateuser();
			result.plwftemplateid = info.getPlwftemplateid() == null ? "" : info.getPlwftemplateid();
			result.plclass = info.getPlclass() == null ? "" : info.getPlclass();
			result.plisdefault = info.getPlisdefault() == null ? "" : info.getPlisdefault();
			
		} catch (Throwable e)
		{
			// The catch takes Throwable rather than Exception, so Errors raised while reading also
			// become VCIError 411117.
			e.printStackTrace();
			throw new VCIError("411117",new String[]{});
		}
		return result;
	}
	
	/**
	 * <p>
	 * 获取流程模板表内容,只包含流程模板表，不包含权限信息。
	 * </p>
	 * 
	 * @return
	 * @throws VCIError
	 */
	public List<PlwfinstancetemplateInfo> getPlwfinstancetemplate() throws VCIError
	{
		// The list stays null only on a path that throws, so callers never receive null.
		List<PlwfinstancetemplateInfo> info = null;
		try
		{		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			
			List<Plwfinstancetemplate> list = plwfinstancetemplate.getPlwfinstancetemplate();
			
			info = new ArrayList<PlwfinstancetemplateInfo>();
			
			PlwfinstancetemplateInfo result = null;
			
			// The loop variable shadows the plwfinstancetemplate service field, so inside the loop
			// that name refers to the entity, not the service.
			for(Plwfinstancetemplate plwfinstancetemplate: list)
			{
				result =  new PlwfinstancetemplateInfo();
				
				// The field mapping matches getPlwfinstancetemplateById. A null timestamp on any
				// row fails the whole list with 411117.
				result.plcreatetime = sdf.format(plwfinstancetemplate.getPlcreatetime());
				result.plcreateuser = plwfinstancetemplate.getPlcreateuser() == null ? "" : plwfinstancetemplate.getPlcreateuser();
				result.pldesc = plwfinstancetemplate.getPldesc() == null ? "" : plwfinstancetemplate.getPldesc();
				result.plinstancedesc = plwfinstancetemplate.getPlinstancedesc() == null ? "" : plwfinstancetemplate.getPlinstancedesc();
				result.plinstancename = plwfinstancetemplate.getPlinstancename() == null ? "" : plwfinstancetemplate.getPlinstancename();
				result.pllicensors = plwfinstancetemplate.getPllicensors() == null? "" : plwfinstancetemplate.getPllicensors();
				result.plname = plwfinstancetemplate.getPlname() == null ? "" : plwfinstancetemplate.getPlname();
				result.ploid =  plwfinstancetemplate.getPloid() == null ? "" : plwfinstancetemplate.getPloid();
				result.plupdatetime = sdf.format(plwfinstancetemplate.getPlupdatetime());
				result.plupdateuser = plwfinstancetemplate.getPlupdateuser() == null ? "" : plwfinstancetemplate.getPlupdateuser();
				result.plwftemplateid = plwfinstancetemplate.getPlwftemplateid() == null ? "" : plwfinstancetemplate.getPlwftemplateid();
				result.plclass = plwfinstancetemplate.getPlclass() == null ? "" : plwfinstancetemplate.getPlclass();
				result.plisdefault = plwfinstancetemplate.getPlisdefault() == null ? "" : plwfinstancetemplate.getPlisdefault();
				
				info.add(result);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new VCIError("411117",new String[]{});
		}

		return info;
	}
	
	/**
	 * <p>根据流程class，是否是默认List</p>
	 * @return List<PlwfinstancetemplateInfo>  
	 * @throws VCIError 
	 *
	 */
	public List<PlwfinstancetemplateInfo> getPlwfinstancetemplateByClassAndDefault(String plclass, String plisdefault) throws VCIError
	{
		List<PlwfinstancetemplateInfo> info = null;
		try
		{		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			
			// plclass and plisdefault are passed unchanged to the service. How null or empty
			// values filter the rows is left to that call.
			List<Plwfinstancetemplate> list = plwfinstancetemplate.getPlwfinstancetemplateByClassAndDefault(plclass, plisdefault);
			
			info = new ArrayList<PlwfinstancetemplateInfo>();
			
			PlwfinstancetemplateInfo result = null;
			
			// The mapping and the field shadowing are the same as in getPlwfinstancetemplate. An
			// empty service list gives an empty list, not null.
			for(Plwfinstancetemplate plwfinstancetemplate: list)
			{
				result =  new PlwfinstancetemplateInfo();
				
				result.plcreatetime = sdf.format(plwfinstancetemplate.getPlcreatetime());
				result.plcreateuser = plwfinstancetemplate.getPlcreateuser() == null ? "" : plwfinstancetemplate.getPlcreateuser();
				result.pldesc = plwfinstancetemplate.getPldesc() == null ? "" : plwfinstancetemplate.getPldesc();
				result.plinstancedesc = plwfinstancetemplate.getPlinstancedesc() == null ? "" : plwfinstancetemplate.getPlinstancedesc();
				result.plinstancename = plwfinstancetemplate.getPlinstancename() == null ? "" : plwfinstancetemplate.getPlinstancename();
				result.pllicensors = plwfinstancetemplate.getPllicensors() == null? "" : plwfinstancetemplate.getPllicensors();
				result.plname = plwfinstancetemplate.getPlname() == null ? "" : plwfinstancetemplate.getPlname();
				result.ploid =  plwfinstancetemplate.getPloid() == null ? "" : plwfinstancetemplate.getPloid();
				result.plupdatetime = sdf.format(plwfinstancetemplate.getPlupdatetime());
				result.plupdateuser = plwfinstancetemplate.getPlupdateuser() == null ? "" : plwfinstancetemplate.getPlupdateuser();
				result.plwftemplateid = plwfinstancetemplate.getPlwftemplateid() == null ? "" : plwfinstancetemplate.getPlwftemplateid();
				result.plclass = plwfinstancetemplate.getPlclass() == null ? "" : plwfinstancetemplate.getPlclass();
				result.plisdefault = plwfinstancetemplate.getPlisdefault() == null ? "" : plwfinstancetemplate.getPlisdefault();
				
				info.add(result);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new VCIError("411117",new String[]{});
		}

		return info;
	}
	
	/**
	 * <p>删除流程实例模版数据</p>
	 * @param obj
	 * @return boolean  
	 * @throws VCIError 
	 *
	 */
	public boolean deletePlwfinstancetemplate(PlwfinstancetemplateInfo obj) throws VCIError
	{
		boolean res = false;
		try
		{
			// The whole converted entity is passed, not just its ploid, so null strings from the
			// client reach the service as empty strings.
			res = plwfinstancetemplate.deletePlwfinstancetemplate(convertPlwfinstancetemplateToPlwfinstancetemplate(obj));
		} catch (Exception e)
		{
			e.printStackTrace();
			// Template deletes and person set deletes share code 411118.
			throw new VCIError("411118",new String[]{});
		}
		return  res;
	}

	/**
	 * <p>根据流程模版ID获取人员信息</p>
	 * @param tid
	 * @return List<PlwfpersonsetInfo>  
	 * @throws VCIError 
	 *
	 */
	public List<PlwfpersonsetInfo> getPlwfpersonset(String tid) throws VCIError
	{
		List<PlwfpersonsetInfo> info = null;
		try
		{				
			// tid is a template ploid, the value savePlwfinstancetemplate stores in each person
			// set's pltempid.
			List<Plwfpersonset> list = plwfpersonset.getPlwfpersonset(tid);
			
			info = new ArrayList<PlwfpersonsetInfo>();
			
			PlwfpersonsetInfo result = null;
			
			// Here too the loop variable hides the plwfpersonset service field.
			for(Plwfpersonset plwfpersonset: list)
			{
				result = new PlwfpersonsetInfo();
				
				// Rows keep the order the service returned them in; plnodeorder is copied as a
				// string and nothing is sorted here.
				result.plnodename = plwfpersonset.getPlnodename() == null ? "" : plwfpersonset.getPlnodename();
				result.plnodeorder = plwfpersonset.getPlnodeorder() == null ? "" : plwfpersonset.getPlnodeorder();
				result.plnodevalue = plwfpersonset.getPlnodevalue() == null ? "" : plwfpersonset.getPlnodevalue();
				result.ploid = plwfpersonset.getPloid() == null ? "" : plwfpersonset.getPloid();
				result.pltempid = plwfpersonset.getPltempid() == null ? "" : plwfpersonset.getPltempid();
				
				info.add(result);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Person set reads reuse the template read code 411117, so the code does not tell
			// which read failed.
			throw new VCIError("411117",new String[]{});
		}

		return info;
	}

	/**
	 * <p>删除流程人员数据</p>
	 * @param obj
	 * @return boolean  
	 * @throws VCIError 
	 *
	 */
	public boolean deletePlwfpersonset(PlwfpersonsetInfo obj) throws VCIError
	{
		boolean res = false;
		try
		{
			res = plwfpersonset.deletePlwfpersonset(convertPlwfpersonsetToPlwfpersonset(obj));
		} catch (Exception e)
		{
			e.printStackTrace();
			// Like the template delete, the cause is only printed and the client sees 411118 with
			// no parameters.
			throw new VCIError("411118",new String[]{});
		}
		return  res;
	}
	
	
	/**
	 * Each of the five fields turns null into an empty string, so the entity never receives null
	 * for them.
	 */
	private Plwfpersonset convertPlwfpersonsetToPlwfpersonset(PlwfpersonsetInfo obj)
	{
		Plwfpersonset plwfpersonset = new Plwfpersonset();
		
		plwfpersonset.setPloid(obj.ploid == null ? "" : obj.ploid);
		plwfpersonset.setPltempid(obj.pltempid == null ? "":obj.pltempid);
		plwfpersonset.setPlnodename(obj.plnodename == null ? "":obj.plnodename);
		plwfpersonset.setPlnodevalue(obj.plnodevalue == null ? "":obj.plnodevalue);
		plwfpersonset.setPlnodeorder(obj.plnodeorder == null ? "":obj.plnodeorder);
		
		return plwfpersonset;
	}
	
	/**
	 * String fields get the same null-to-empty treatment. Both timestamps are parsed by
	 * getDateFromString from this class's base, the BaseDelegate in the workflow instance package,
	 * not the framework base that FlowApproveContentDelegate extends.
	 */
	private Plwfinstancetemplate convertPlwfinstancetemplateToPlwfinstancetemplate(PlwfinstancetemplateInfo obj)
	{
		Plwfinstancetemplate plwfinstancetemplate = new Plwfinstancetemplate();
		
		plwfinstancetemplate.setPloid(obj.ploid == null ? "" : obj.ploid);
		plwfinstancetemplate.setPlname(obj.plname == null ? "":obj.plname);
		plwfinstancetemplate.setPlcreatetime(super.getDateFromString(obj.plcreatetime));
		plwfinstancetemplate.setPlcreateuser(obj.plcreateuser == null ? "":obj.plcreateuser);
		plwfinstancetemplate.setPldesc(obj.pldesc == null ? "" : obj.pldesc);
		plwfinstancetemplate.setPlinstancedesc(obj.plinstancedesc == null ? "" : obj.plinstancedesc);
		plwfinstancetemplate.setPlinstancename(obj.plinstancename == null ? "" : obj.plinstancename);
		plwfinstancetemplate.setPllicensors(obj.pllicensors == null ? "" : obj.pllicensors);			
		plwfinstancetemplate.setPlupdatetime(super.getDateFromString(obj.plupdatetime));
		plwfinstancetemplate.setPlupdateuser(obj.plupdateuser == null ? "" : obj.plupdateuser);
		plwfinstancetemplate.setPlwftemplateid(obj.plwftemplateid == null ? "" : obj.plwftemplateid);
		plwfinstancetemplate.setPlclass(obj.plclass == null ? "" : obj.plclass);
		plwfinstancetemplate.setPlisdefault(obj.plisdefault == null ? "" : obj.plisdefault);
		
		return plwfinstancetemplate;
	}

}
