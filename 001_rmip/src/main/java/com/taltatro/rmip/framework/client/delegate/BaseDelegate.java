/*
 * Shared base for the client delegates. It holds the current user in two forms: the client
 * UserEntityObject, and the UserEntityInfo that service calls send. It also offers helpers for
 * date text, for turning VCIError into VCIException and for query-parameter conversion. The date
 * helpers fall back to a default date string instead of throwing.
 */
package com.taltatro.rmip.framework.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.allcommon.QueryParam;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseDelegate implements Serializable {
    private static final long serialVersionUID = -6808139609741384733L;
    /**
     * These two user fields are kept in step by the one-argument constructor and by
     * setUserEntityObject. setUserEntityInfo replaces only the info, so after it
     * getUserEntityObject may no longer match the user that is sent.
     */
    protected UserEntityObject userEntityObject;
    protected UserEntityInfo userEntityInfo;

    /**
     * Leaves both user fields null, so a subclass built this way sends a null user info until a
     * setter is called.
     */
    public BaseDelegate() {
    }

    public BaseDelegate(UserEntityObject userEntityObject) {
        this.userEntityObject = userEntityObject;
        // The info form is computed once here, so later edits to the passed UserEntityObject do
        // not reach userEntityInfo unless setUserEntityObject is called again.
        this.userEntityInfo = UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject);
    }

    public UserEntityObject getUserEntityObject() {
        return userEntityObject;
    }

    public void setUserEntityObject(UserEntityObject userEntityObject) {
        this.userEntityObject = userEntityObject;
        this.userEntityInfo = UserEntityClientDelegate.changeUserEntityToInfo(userEntityObject);
    }

    public void setUserEntityInfo(UserEntityInfo userEntityInfo) {
        this.userEntityInfo = userEntityInfo;
    }

    public UserEntityInfo getUserEntityInfo() {
        return this.userEntityInfo;
    }

    public final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    /**
     * This text is both what a null date formats to and what getDateFromString returns when
     * neither pattern can parse its input.
     */
    private String defaultDateString = "1977-01-01 00:00:00";

    public final String DATE_FORMAT_OLD = "yyyyMMdd HH:mm:ss";
    private SimpleDateFormat sdf_old = new SimpleDateFormat(DATE_FORMAT_OLD);

    /**
     * A null date yields defaultDateString rather than null, so callers always get text in
     * DATE_FORMAT form.
     */
    public String getStringFromDate(Date date) {
        String res = defaultDateString;
        try {
            if (date != null) {
                res = sdf.format(date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Parsing tries DATE_FORMAT first and then DATE_FORMAT_OLD. Text shaped like yyyyMMdd HH:mm:ss
     * fails the first pattern and is read by the second. Null or unreadable text falls through
     * both and returns the parsed default date.
     */
    public Date getDateFromString(String string) {
        // The current time is kept only if defaultDateString itself fails to parse, so the method
        // never returns null.
        Date res = new Date();
        try {
            res = sdf.parse(defaultDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            res = sdf.parse(string);
        } catch (Exception ex) {
            // A null argument makes both parse calls throw, and each is caught, so null input also
            // ends with the default date.
            try {
                res = sdf_old.parse(string);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Gives the same code-as-text and message mapping that the subclasses write inline in their
     * catch blocks.
     */
    public VCIException convertVCIErrorToVCIException(VCIError e) {
        return new VCIException(String.valueOf(e.error_code), e.error_message);
    }

    protected QueryParamInfo convertQueryParam(QueryParam obj) {
        QueryParamInfo info = new QueryParamInfo();

        // The three query fields are copied unchanged in both directions, with no empty-string
        // default for customQueryString.
        info.customQueryString = obj.getCustomQueryString();
        info.pageIndex = obj.getPageIndex();
        info.pageSize = obj.getPageSize();

        return info;
    }

    protected QueryParam convertQueryParam(QueryParamInfo info) {
        QueryParam obj = new QueryParam();

        obj.setCustomQueryString(info.customQueryString);
        obj.setPageIndex(info.pageIndex);
        obj.setPageSize(info.pageSize);

        return obj;
    }

}
