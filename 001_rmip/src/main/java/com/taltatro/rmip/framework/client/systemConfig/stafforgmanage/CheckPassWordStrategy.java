/*
 * Checks a password against the strategy fetched for a user and shows a dialog naming the first
 * rule it breaks. The strategy gives a minimum and maximum length, a bit mask of allowed character
 * classes (1 digits, 2 lowercase, 4 uppercase, 8 symbols) and how many classes must appear. It
 * returns true when no strategy exists or every rule holds, and false after a message on any
 * failure, including a failed fetch.
 */
package com.taltatro.rmip.framework.client.systemConfig.stafforgmanage;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.rmip.framework.client.delegate.RightManagementClientDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.PasswordStrategyObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.Component;

public class CheckPassWordStrategy
{
    public boolean passwordStrategyCheck(String id, String password, Component dialog)
    {
        try
        {
            PasswordStrategyObject pwdStgObj = (new RightManagementClientDelegate()).fetchPasswordStrategyByUserId(id);
            if(pwdStgObj!=null){
                int pasLen = pwdStgObj.getPasswordLen();
                int pasMaxLen = pwdStgObj.getPasswordMaxLen();
                int requiredType = pwdStgObj.getRequiredType();
                int containsTypes = pwdStgObj.getCharTypes(); // 15：四种类型都有，其他形式为组合

                // names lists the allowed classes for the messages; each entry ends with a comma,
                // and the trailing one is cut afterwards.
                String names = "";
                int strategy = 0;
                if ((containsTypes & 0x1) == 0x1)
                    names = names + "数字,";
                if ((containsTypes & 0x2) == 0x2)
                    names = names + "小写字母,";
                if ((containsTypes & 0x4) == 0x4)
                    names = names + "大写字母,";
                if ((containsTypes & 0x8) == 0x8)
                    names = names + "符号,";
                names = names.substring(0, names.length() - 1);
                if (password.length() < pasLen)
                {
                    VCIOptionPane.showMessageDialog(dialog, "密码长度不能小于" + pasLen + ",且密码必须包含‘" + names + "’中的" + requiredType + "种组合! 请重新输入密码!-1");
                    return false;
                }
                if (password.length() > pasMaxLen)
                {
                    VCIOptionPane.showMessageDialog(dialog, "密码长度不能大于" + pasMaxLen + ",且密码必须包含‘" + names + "’中的" + requiredType + "种组合! 请重新输入密码!-2");
                    return false;
                }
                int actualTypes = 0;
                // Only characters in this set count as symbols; a character matching none of the
                // four classes adds no bit, so it is neither rejected nor counted.
                String symbol = "[ _`~!@#$%^&*()-+={[}]|\\'\":;,.<>/?";
                for (int i = 0; i < password.length(); i++)
                {
                    char c = password.charAt(i);
                    if(Character.isDigit(c))
                        actualTypes |= 1; // 数字
                    else if (Character.isLowerCase(c))
                        actualTypes |= 2; // 小写字母
                    else if(Character.isUpperCase(c))
                        actualTypes |= 4; // 大写字母
                    else if (symbol.indexOf(c) > -1)
                        actualTypes |= 8; // 符号
                }

                // 检查是否含有不在允许范围内的字符类型
                if((actualTypes & ~containsTypes) != strategy)
                {
                    // Reached when the password uses a class outside the allowed mask: with mask 7
                    // and "abc!12", actual is 1|2|8 = 11, and 11 & ~7 = 8, not 0.
                    VCIOptionPane.showMessageDialog(dialog, "您输入的密码不正确,密码必须中必须含有‘" + names + "’中的" + requiredType + "种密码组合方式,\n" + "或密码组合方式取值范围中不含有您输入的字符,请确认!-3");
                    return false;
                }

                // 与要求的组合类型对比
                int typeCount = 0;
                for(int i=0; i<4; i++){
                    // Checks bits 1, 2, 4 and 8 in turn; for mask 7, requiredType 2 and "abc123",
                    // actual is 3, giving two classes, so the password passes.
                    int type = (int)Math.pow(2, i);
                    if ((actualTypes & type) == type)
                        typeCount++;
                }
                if(typeCount < requiredType)
                {
                    VCIOptionPane.showMessageDialog(dialog, "您输入的密码不正确,密码必须中必须含有‘" + names + "’中的" + requiredType + "种密码组合方式,\n" + "或密码组合方式取值范围中不含有您输入的字符,请确认!-4");
                    return false;
                }
            }
        }
        catch(VCIException ve)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ve);
            return false;
        }

        return true;
    }

}
