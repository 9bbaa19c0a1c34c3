/*
 * UI test of application configuration that drives the real panels and dialogs and then checks the
 * server directly. It adds and renames a category, adds an item with key ui.theme and changes its
 * value from light to dark, and reads the value back by key through the client delegate. It then
 * deletes the item and afterwards the category. Clicks that open a dialog or confirmation are
 * wrapped in later, and the test then takes that window with dialog or answer and polls the server
 * with waitFor.
 */
package com.taltatro.rmip.framework.client.appConfig;

import static org.junit.Assert.assertEquals;

import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.framework.client.delegate.AppConfigDetailClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.SysConfigTestBase;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * 应用配置：增加、修改分类与配置项，按 key 读回配置项的值，再删除配置项与分类
 */
public class AppConfigTest extends SysConfigTestBase {

	private static final UserEntityInfo CALLER = new UserEntityInfo("127.0.0.1", "", "admin");

	@Test
	public void categoriesAndItemsAreAddedEditedReadAndDeleted() throws Exception {
		// 增加分类，再改名
		final AppConfigCategoryPanel categories = new AppConfigCategoryPanel();
		later(() -> button(categories, "增加").doClick());
		final AppConfigCategoryDialog addCategory = dialog(d -> d instanceof AppConfigCategoryDialog);
		edt(() -> {
			find(addCategory, KTextField.class).get(0).setText("界面");
			button(addCategory, "确定").doClick();
		});
		// Waiting for exactly one category also relies on the database starting with none.
		waitFor(() -> server().getAppConfigCategorys(CALLER).length == 1);
		// Row 0 holds the only category, so selecting it targets the one just added.
		edt(() -> categories.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		later(() -> button(categories, "修改").doClick());
		final AppConfigCategoryDialog editCategory = dialog(d -> d instanceof AppConfigCategoryDialog);
		edt(() -> {
			find(editCategory, KTextField.class).get(0).setText("界面设置");
			button(editCategory, "确定").doClick();
		});
		waitFor(() -> "界面设置".equals(server().getAppConfigCategorys(CALLER)[0].name));
		// The category id is read once and reused to list the items and to check the item's
		// category.
		String categoryId = server().getAppConfigCategorys(CALLER)[0].id;

		// 在分类中增加配置项，改它的值，按 key 读回
		final AppConfigDetailPanel details = new AppConfigDetailPanel();
		later(() -> button(details, "增加").doClick());
		final AppConfigDetailDialog addItem = dialog(d -> d instanceof AppConfigDetailDialog);
		edt(() -> {
			// The three fields are filled by index: name, key, then value.
			List<KTextField> fields = find(addItem, KTextField.class);
			fields.get(0).setText("主题");
			fields.get(1).setText("ui.theme");
			fields.get(2).setText("light");
			button(addItem, "确定").doClick();
		});
		waitFor(() -> server().getAppConfigDetailsById(CALLER, categoryId).length == 1);
		edt(() -> details.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		later(() -> button(details, "修改").doClick());
		final AppConfigDetailDialog editItem = dialog(d -> d instanceof AppConfigDetailDialog);
		edt(() -> {
			// Only the third field, the value, changes, from light to dark.
			find(editItem, KTextField.class).get(2).setText("dark");
			button(editItem, "确定").doClick();
		});
		AppConfigDetailClientDelegate reader = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
		// The value is read by key through the client delegate, which checks the change end to end
		// rather than only in the server list.
		waitFor(() -> "dark".equals(reader.getAppConfigDetailByKey("ui.theme").getValue()));
		assertEquals(categoryId, reader.getAppConfigDetailByKey("ui.theme").getCategoryId());

		// 删除配置项，再删除分类
		edt(() -> details.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		later(() -> button(details, "删除").doClick());
		// Deleting asks for confirmation, and answer picks Yes on the dialog showing this text.
		answer("您确定要删除选中的对象吗", JOptionPane.YES_OPTION);
		waitFor(() -> server().getAppConfigDetailsById(CALLER, categoryId).length == 0);
		// The category is deleted only after its item has gone.
		edt(() -> categories.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		later(() -> button(categories, "删除").doClick());
		answer("您确定要删除选中的对象吗", JOptionPane.YES_OPTION);
		waitFor(() -> server().getAppConfigCategorys(CALLER).length == 0);
	}
}
