// Stand-in for the maker's com.taltatro.base.server.persistence.history.AbstractHistorizable (not available):
// base of entities whose changes are logged: carries the operating user (not mapped) and gives a log text
// from the fields marked @CustomAnnotaion(InToString=true).
package com.taltatro.base.server.persistence.history;

import com.taltatro.base.server.utility.CustomAnnotaion;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class AbstractHistorizable implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UserEntity userEntity;

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	/** 日志文本：类说明[字段说明=值, ...] */
	public String getLogInfo() {
		CustomAnnotaion classNote = getClass().getAnnotation(CustomAnnotaion.class);
		StringBuilder sb = new StringBuilder(classNote == null ? getClass().getSimpleName() : classNote.CustomDescription());
		sb.append('[');
		String sep = "";
		for (Field field : getClass().getDeclaredFields()) {
			CustomAnnotaion note = field.getAnnotation(CustomAnnotaion.class);
			if (note == null || !note.InToString()) {
				continue;
			}
			try {
				field.setAccessible(true);
				sb.append(sep).append(note.CustomDescription()).append('=').append(field.get(this));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			sep = ", ";
		}
		return sb.append(']').toString();
	}
}
