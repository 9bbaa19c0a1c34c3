// Stand-in for the PLM platform's plm.oq.objectQuery.common.QueryTemplate (not available): a query of business
// objects (type "btm", table PLATFORMBTM_<btmType>) or links (type "link", table PLATFORMLT_<linkType>).
// The stand-in always returns every column; the clause list, direction and flags are kept but not used.
package plm.oq.objectQuery.common;

import java.io.Serializable;
import java.util.List;

public class QueryTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String type = "btm";
	private String btmType = "";
	private String linkType = "";
	private String direction = "positive";
	private List<String> clauseList;
	private boolean rightFlag;
	private boolean queryChildrenFlag;
	private Condition condition = new Condition();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBtmType() {
		return btmType;
	}

	public void setBtmType(String btmType) {
		this.btmType = btmType;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setClauseList(List<String> clauseList) {
		this.clauseList = clauseList;
	}

	public void setRightFlag(boolean rightFlag) {
		this.rightFlag = rightFlag;
	}

	public void setQueryChildrenFlag(boolean queryChildrenFlag) {
		this.queryChildrenFlag = queryChildrenFlag;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
