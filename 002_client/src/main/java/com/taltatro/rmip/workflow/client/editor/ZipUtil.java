package com.taltatro.rmip.workflow.client.editor;

/**
 * 流程模板导出用的打包工具：与服务端共用 workflow.common.ZipUtil 的 saveZip(zip文件路径, 条目名 -> 内容)
 */
public class ZipUtil extends com.taltatro.rmip.workflow.common.ZipUtil {
}
