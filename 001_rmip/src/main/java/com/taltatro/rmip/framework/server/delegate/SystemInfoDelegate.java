/*
 * Reports database space use and the log count, and splits the configured client jar paths. Space
 * figures come from H2 catalog functions over the tables in schema PUBLIC, and the configured
 * value is read through SystemCfgDelegate.
 */
package com.taltatro.rmip.framework.server.delegate;

import static com.taltatro.rmip.framework.server.dao.FrameworkDao.first;
import static com.taltatro.rmip.framework.server.dao.FrameworkDao.str;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.AttributeValue;
import com.taltatro.corba.framework.data.DataSourceInfo;

import java.io.File;
import java.util.Locale;

/**
 * 系统运行信息：数据库使用空间与日志条数（使用空间统计），客户端部署jar的路径（配置项 clientDeployJarPath）
 */
public class SystemInfoDelegate extends BaseDelegate {
	private static final long serialVersionUID = 1L;

	private static final double MB = 1024 * 1024;

	/**
	 * 数据库（H2）的使用空间：已用为各表占用的空间，总量为已用加上数据库所在磁盘的可用空间（单位M）；
	 * 属性 logCount 为日志条数
	 */
	public DataSourceInfo getDataSourceInfo() throws VCIError {
		// Returns one row holding the summed bytes of all base tables in PUBLIC and the database
		// path, which is used to find the disk the database sits on.
		Object[] space = first("SELECT SUM(DISK_SPACE_USED(TABLE_SCHEMA || '.' || TABLE_NAME)), DATABASE_PATH() "
				+ "FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'");
		double used = space[0] == null ? 0 : ((Number) space[0]).doubleValue();
		// With no path the current directory is used; otherwise free space is read for the
		// database path's parent folder.
		File folder = space[1] == null ? new File(".") : new File(space[1].toString()).getAbsoluteFile().getParentFile();
		DataSourceInfo info = new DataSourceInfo();
		// Bytes are divided by 1048576 and shown with two decimals under Locale.ROOT, so the
		// separator is always a dot: 5242880 bytes gives "5.00".
		info.tbSpaceUsed = String.format(Locale.ROOT, "%.2f", used / MB);
		info.tbSpaceTotal = String.format(Locale.ROOT, "%.2f", (used + folder.getUsableSpace()) / MB);
		info.attrValList = new AttributeValue[] { new AttributeValue("logCount", str(first("SELECT COUNT(*) FROM PLLOG")[0])) };
		return info;
	}

	/**
	 * 客户端部署jar的路径，配置项 clientDeployJarPath 中以逗号分隔；未配置时为空
	 */
	public String[] getClientDeployJarPath() throws VCIError {
		String value = new SystemCfgDelegate().getConfigValue("clientDeployJarPath").trim();
		// The regex absorbs spaces around commas, so " a.jar , b.jar " becomes {"a.jar", "b.jar"}.
		return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
	}
}
