/*
 * Builds a Swing panel with two usage gauges: database tablespace used against total size, and
 * log-table rows against a configured maximum. getData asks the client session's framework service
 * for data-source info and reads the "LogMaxCount" app config entry. It turns these into a 2x4
 * string table of sizes, counts, ratio text and bar values. initContentPanel then draws that table
 * as labels and 0–100 progress bars at fixed positions. If the remote calls throw VCIError or
 * VCIException, the table keeps its defaults: blank texts and bar value "0".
 */
package com.taltatro.rmip.framework.client.systemConfig.usedSpaceStatis;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AttributeValue;
import com.taltatro.corba.framework.data.DataSourceInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.framework.client.specialrole.ModuleInterface.IModuleShow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * Each IModuleShow getter returns null; the visible content is built in the constructor.
 */
public class UsedSpaceStatisAndPcPanel extends VCIBasePanel implements IModuleShow
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Heading labels for the two rows; initContentPanel gives them fixed bounds above each row's
	 * figures.
	 */
	VCIJLabel sysDBALabel = new VCIJLabel("系统数据库（表空间）");
	VCIJLabel sysLogLabel = new VCIJLabel("系统日志表容量");
	
	public UsedSpaceStatisAndPcPanel(FunctionObject funcObj)
	{
		super(funcObj);
		// The data is fetched inside init, so construction waits for the service calls to return
		// or fail.
		init();
	}

	private void init()
	{
		this.setLayout(new BorderLayout()); 
		this.setBorder(new TitledBorder("使用空间统计"));
		JPanel mainPanel = new JPanel();
		JPanel contentPanel = initContentPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(contentPanel,BorderLayout.LINE_START);
		this.add(mainPanel,BorderLayout.LINE_START);
	}
	private JPanel initContentPanel(){
		/**
		 * 具体数值
		 */
		String[][] data=getData();
		String sysDBAData="总大小："+data[0][0]+"            已使用大小："+data[0][1];
		String sysLogData="最大条数："+data[1][0]+"       实际条数："+data[1][1];
		
		VCIJLabel sysDBADataLabel = new VCIJLabel(sysDBAData);
		VCIJLabel sysLogDataLabel = new VCIJLabel(sysLogData);
		/**
		 * 使用比率
		 */
		VCIJLabel sysDBADataRatLabel = new VCIJLabel("使用比率："+data[0][2]);
		VCIJLabel sysLogDataRatLabel = new VCIJLabel("使用比率："+data[1][2]);
		JPanel contentPanel=new JPanel();
		// With a null layout every child needs explicit setBounds, and the BorderLayout
		// constraints passed to add below are ignored.
		contentPanel.setLayout(null);
		contentPanel.setPreferredSize(new Dimension(3000,40));
		sysDBALabel.setBounds(20, 10, 200, 25);
		sysDBADataLabel.setBounds(30, 30, 500, 25);
		sysDBADataRatLabel.setBounds(340, 30, 120, 25);
		sysLogLabel.setBounds(20, 80, 200, 25);
		sysLogDataLabel.setBounds(30, 100, 500, 25);
		sysLogDataRatLabel.setBounds(340, 100, 120, 25);
		contentPanel.add(sysDBADataLabel, BorderLayout.LINE_START);
		contentPanel.add(sysLogDataLabel, BorderLayout.LINE_START);
		contentPanel.add(sysDBADataRatLabel, BorderLayout.LINE_START);
		contentPanel.add(sysLogDataRatLabel, BorderLayout.LINE_START);
		contentPanel.add(sysDBALabel, BorderLayout.LINE_START);
		contentPanel.add(sysLogLabel, BorderLayout.LINE_START);
		
		
		//进度条
		JProgressBar barSysDBA = new JProgressBar();
		JProgressBar barSysLog = new JProgressBar();
		barSysDBA.setMinimum(0);//进度条最小刻度为0
		barSysDBA.setMaximum(100);//进度条最大刻度为100
		// Expects an integer string: either the default "0" or a percentage worked out in getData.
		barSysDBA.setValue(Integer.parseInt(data[0][3]));
		barSysDBA.setStringPainted(true);
        barSysDBA.setPreferredSize(new Dimension(200,20));
        barSysDBA.setBounds(470, 32, 200, 20);
        barSysLog.setMinimum(0);//进度条最小刻度为0
        barSysLog.setMaximum(100);//进度条最大刻度为100
        barSysLog.setValue(Integer.parseInt(data[1][3]));
        barSysLog.setStringPainted(true);
        barSysLog.setPreferredSize(new Dimension(200,20));
        barSysLog.setBounds(470, 102, 200, 20);
        //验证使用率
        if (Integer.parseInt(data[0][3])>=90) {
			barSysDBA.setForeground(new Color(255,0,0));
		}
        if (Integer.parseInt(data[1][3])>=90) {
			barSysLog.setForeground(new Color(255,0,0));
		}
		contentPanel.add(barSysDBA, BorderLayout.LINE_START);
		contentPanel.add(barSysLog, BorderLayout.LINE_START);
		return contentPanel;
	}
	private String[][] getData(){
		//第一行为数据库空间，第二行为日志条数
		//每行依次为总量、已用量、比率文本、进度条数值
		String[][] data=new String[][]{{"","","","0"},{"","","","0"}};
		try {
			DataSourceInfo dsInfo=ClientSession.getFrameworkService().getDataSourceInfo();
			String[] dataBase=new String[]{getFormatString(dsInfo.tbSpaceTotal),getFormatString(dsInfo.tbSpaceUsed)};
			AppConfigDetailClientDelegate appConfigDetailClientDelegate=new AppConfigDetailClientDelegate(null);
			AppConfigDetailObject logMaxCount=appConfigDetailClientDelegate.getAppConfigDetailByKey("LogMaxCount");
			String logMaxCountValue=logMaxCount.getValue();
			// An empty config value falls back to a limit of 100000 rows.
			if(logMaxCountValue.isEmpty()){
				logMaxCountValue="100000";
			}
			// Yields "" when the attribute is absent, which makes the log ratio 0.
			String logCount=getAttrbute(dsInfo,"logCount");
			//比率也增加显示百分比
			String[] rate=new String[2];
			String[] rateShow=new String[2];
			
			// Computed from the raw numbers before unit suffixes are added below; for example,
			// used 512 of total 2048 gives 0.25, which the last branch shows as "25%" with bar
			// value 25.
			float dataBaseRate=dataBase[0].isEmpty()||dataBase[1].isEmpty()?0:Float.parseFloat(dataBase[1])/Float.parseFloat(dataBase[0]);
			// Small non-zero usage is shown as "< 1%" but still draws bar value 1, so the bar is
			// not empty.
			if (dataBaseRate>0&&dataBaseRate<0.01) {
				rate[0]="< 1%";
				rateShow[0]="1";
			}else if (dataBaseRate==0) {
				rate[0]="0%";
				rateShow[0]="0";
			}else if (dataBaseRate>=0.99) {
				rate[0]=new DecimalFormat("##.##").format(dataBaseRate*100);
				rate[0]=rate[0]+"%";
				rateShow[0]="99";
			}else {
				rate[0]=new DecimalFormat("##.##").format(dataBaseRate*100);
				rate[0]=rate[0]+("%");
				rateShow[0]=new DecimalFormat("0").format(dataBaseRate*100);
			}
			String[] logRateShow=new String[2];

			// For example, 3000 of 100000 gives 0.03, shown as "3%" with bar value 3.
			float logRate=logCount.isEmpty()?0:Float.parseFloat(logCount)/Float.parseFloat(logMaxCountValue);
			if (logRate>0&&logRate<0.01) {
				logRateShow[0]="< 1%";
				logRateShow[1]="1";
			}else if (logRate==0) {
				logRateShow[0]="0%";
				logRateShow[1]="0";
			}else if (logRate>=0.99&&logRate<1) {
				logRateShow[0]=new DecimalFormat("##.##").format(logRate*100);
				logRateShow[0]=logRateShow[0]+"%";
				logRateShow[1]="99";
			}else if (logRate>=1) {
				logRateShow[0]=new DecimalFormat("##.##").format(logRate*100);
				logRateShow[0]=logRateShow[0]+"%";
				logRateShow[1]="100";
			}else {
				logRateShow[0]=new DecimalFormat("##.##").format(logRate*100);
				logRateShow[0]=logRateShow[0]+"%";
				logRateShow[1]=new DecimalFormat("0").format(logRate*100);
			}
			
			
			//将数值转化为带单位的样式
			for (int i = 0; i < dataBase.length; i++) {
				String temp=dataBase[i];
				if (temp.isEmpty()) {
					dataBase[i]="0";
				}else {
					float size=Float.parseFloat(temp);
					if (size>1024) {
						dataBase[i]=String.valueOf(new DecimalFormat("##.##").format(size/1024))+"G";
					}else {
						dataBase[i]=dataBase[i]+"M";
					}
					
				}
			}
			
			//组合数据
			data[0][0]=dataBase[0];
			data[0][1]=dataBase[1];
			data[0][2]=rate[0];
			data[0][3]=rateShow[0];
			
			data[1][0]=logMaxCountValue;
			data[1][1]=logCount;
			data[1][2]=logRateShow[0];
			data[1][3]=logRateShow[1];
			
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (VCIException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Returns the value of the first attribute with a matching name, or "" when there is no match
	 * or the list is null.
	 */
	private String getAttrbute(DataSourceInfo dsInfo,String attrName){
		AttributeValue[] attrValList=dsInfo.attrValList;
		if (attrValList!=null) {
			for(AttributeValue attrVal : attrValList){
				if(attrName.equals(attrVal.attrName)){
					return attrVal.attrVal;
				}
			}
			return "";
		}
		return "";
		
	}
	/**
	 * Cuts off extra decimals without rounding, so "123.4567" gives "123.45"; values with no dot,
	 * several dots or at most two decimals come back unchanged.
	 */
	private String getFormatString(String value){
		String[] split=value.split("\\.");
		if (split.length==2&&split[1].length()>2) {
			return split[0]+"."+split[1].substring(0,2);
		}else {
			return value;
		}
	}
	@Override
	public String getUserID()
	{
		return null;
	}

	@Override
	public String getRoleID()
	{
		return null;
	}
	
	@Override
	public JPanel getModuleComponent()
	{
		return null;
	}

	@Override
	public String getModuleName()
	{
		return null;
	}

	@Override
	public String getIconName()
	{
		return null;
	}

	@Override
	public String getModuleShowInfo()
	{
		return null;
	}
}
