/*
 * Keeps parsed process definition documents in memory, keyed by deployment ID.
 */
package com.taltatro.rmip.workflow.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;

/**
 * 流程模板缓存：部署ID -> 解析后的流程定义XML
 */
public class WorkFlowCahe {

    /**
     * A ConcurrentHashMap lets several request threads read and add entries, and setMap replaces
     * any earlier document for the same deployment ID.
     */
    private static final Map<String, Document> templateMap = new ConcurrentHashMap<String, Document>();

    public static Map<String, Document> getTemplateMap() {
        return templateMap;
    }

    public static void setMap(String deploymentId, Document doc) {
        templateMap.put(deploymentId, doc);
    }
}
