/*
 * Holds the category ID for a panel of configuration items, stored by the constructor and exposed
 * through a getter and a setter. init has an empty body, so this class adds no child components
 * and never assigns its table and provider fields.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;

/**
 * AppCofnigDetailPanel - 系统配置项管理界面的主面板
 */
public class AppCofnigDetailPanel extends VCIJPanel
{
    private static final long serialVersionUID = 538726303706205608L;

    private VCIJTablePanel<AppConfigDetailObject> tablePanel = null;
    private AppConfigDetailDataProvider dataProvider = null;
    /**
     * Starts as an empty string and is replaced by the constructor argument.
     */
    private String categoryId = "";

    /**
     * AppCofnigDetailPanel - 系统配置项管理界面的主面板
     * @param categoryId String 配置项所属分类的ID
     */
    public AppCofnigDetailPanel(String categoryId)
    {
        this.categoryId = categoryId;
        // Runs after categoryId is assigned, so any setup done in init can read it.
        init();
    }

    private void init()
    {

    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

}
