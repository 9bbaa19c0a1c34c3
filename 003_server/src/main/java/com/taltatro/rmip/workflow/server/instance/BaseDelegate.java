/*
 * Base for server-side delegates: holds the calling user's info and converts dates to and from
 * text, turning a missing or unparseable value into a fixed default rather than failing.
 */
package com.taltatro.rmip.workflow.server.instance;

import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.corba.framework.data.UserEntityInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务端代理基类：保存调用者的用户信息，并提供与客户端 BaseDelegate 相同格式的日期转换
 */
public class BaseDelegate implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_OLD = "yyyyMMdd HH:mm:ss";
    /**
     * Shared fallback: written for a null date and returned for text that neither pattern accepts.
     */
    private static final String DEFAULT_DATE_STRING = "1977-01-01 00:00:00";

    /**
     * The no-arg constructor leaves this fresh instance in place.
     */
    protected UserEntityInfo userEntityInfo = new UserEntityInfo();

    public BaseDelegate() {
    }

    public BaseDelegate(UserEntityInfo userEntityInfo) {
        this.userEntityInfo = userEntityInfo;
    }

    /**
     * 调用者信息，用于写审计字段
     */
    public UserEntity getUserEntity() {
        UserEntity userEntity = new UserEntity();
        userEntity.setUserName(userEntityInfo.userName);
        userEntity.setModule(userEntityInfo.modules);
        userEntity.setIp(userEntityInfo.ip);
        return userEntity;
    }

    public String getStringFromDate(Date date) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return date == null ? DEFAULT_DATE_STRING : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 或 yyyyMMdd HH:mm:ss 解析，都不对时取缺省日期 1977-01-01 00:00:00
     */
    public Date getDateFromString(String string) {
        // Patterns are tried in order. A null string makes parse throw NullPointerException, which
        // is caught, so null also yields the default.
        for (String format : new String[] { DATE_FORMAT, DATE_FORMAT_OLD }) {
            try {
                return new SimpleDateFormat(format).parse(string);
            } catch (ParseException | NullPointerException e) {
                // 试下一种格式
            }
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(DEFAULT_DATE_STRING);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
