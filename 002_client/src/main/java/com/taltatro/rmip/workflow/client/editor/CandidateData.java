/*
 * Parses a candidate definition of up to three ';' separated groups, stored in order as the user,
 * role and department groups, each a ',' separated list. The constructor runs the parse once. It
 * keeps each group as raw text, as a split array, and as a flag saying whether the group is
 * non-empty, and the getters only read these stored results.
 */
package com.taltatro.rmip.workflow.client.editor;

/**
 * mxGraph explorer defined classes 自定义候选对象解析类
 */
public class CandidateData
{
  /**
   * 部分候选对象定义拆分字符
   */
  public static final String CANDIDATE_GROUP_SPLIT_CHAR = ";";
  /**
   * 每组候选对象拆分字符
   */
  public static final String CANDIDATE_DATA_SPLIT_CHAR = ",";
  /**
   * 用户候选对象是否已经定义
   */
  private boolean userDefined = false;
  /**
   * 组候选对象是否已经定义
   */
  private boolean roleDefined = false;
  /**
   * 部门候选对象是否已经定义
   */
  private boolean deptDefined = false;
  /**
   * 用户候选对象定义串
   */
  private String userDefinedString = "";
  /**
   * 组候选对象定义串
   */
  private String roleDefinedString = "";
  /**
   * 部门候选对象定义串
   */
  private String deptDefinedString = "";
  /**
   * 用户候选定义拆分
   */
  private String[] userDefinedStrings = new String[0];
  /**
   * 组候选定义拆分
   */
  private String[] roleDefinedStrings = new String[0];
  /**
   * 部门候选定义拆分
   */
  private String[] deptDefinedStrings = new String[0];
  /**
   * 候选定义串
   */
  private String candidateDefineString = "";

  /**
   * A null argument fails in the parse with a NullPointerException, because the string is read
   * straight away.
   */
  public CandidateData(String candidateDefinedString) {
    this.candidateDefineString = candidateDefinedString;
    calcCandidateData();
  }

  private void calcCandidateData()
  {
    String definition = this.candidateDefineString;
    int maxSplitCount = 3;
    int splitCount = 0;

    // Counts the existing ';' so the padding below adds only the missing ones; input that already
    // has three or more is left unpadded.
    for (char c : definition.toCharArray()) {
      if (String.valueOf(c).equals(";")) {
        splitCount++;
      }
    }
    // 补齐分组分隔符，保证至少有三个
    for (int i = splitCount; i < maxSplitCount; i++) {
      definition = definition + ";";
    }
    // Drops commas next to a group separator. For example, ',u1;,r1' is padded to ',u1;,r1;;' and
    // becomes ',u1;r1;;', and the next step then cuts the leading comma to give 'u1;r1;;'.
    definition = definition.replaceAll(",;", ";");
    definition = definition.replaceAll(";,", ";");
    if (definition.startsWith(",")) {
      definition = definition.substring(1);
    }
    int firstSplitIndex = definition.indexOf(";");
    // A group counts as defined when its closing separator is not the first character of what
    // remains, that is, when the group text is not empty.
    boolean isUserDefined = firstSplitIndex != 0;
    int userBeginIndex = 0;
    int userEndIndex = definition.indexOf(";");
    String rest = definition.substring(firstSplitIndex + 1);
    int secondSplitIndex = rest.indexOf(";");
    boolean isRoleDefined = secondSplitIndex != 0;
    int roleBeginIndex = userEndIndex + 1;
    // The role group ends at the first separator, plus the second separator's offset in the
    // remainder, plus one. For 'u1,u2;r1;;', userEndIndex is 5 and secondSplitIndex is 2, so the
    // role is substring(6, 8) = 'r1'.
    int roleEndIndex = userEndIndex + secondSplitIndex + 1;
    rest = rest.substring(secondSplitIndex + 1);
    int thirdSplitIndex = rest.indexOf(";");
    boolean isDeptDefined = thirdSplitIndex != 0;
    int deptBeginIndex = roleEndIndex + 1;
    // The department text runs from after the second separator to the last one, so with exactly
    // three separators it is the third group; in the example above it is substring(9, 9), which is
    // empty.
    int deptEndIndex = definition.lastIndexOf(";");
    String userString = definition.substring(userBeginIndex, userEndIndex);
    String roleString = definition.substring(roleBeginIndex, roleEndIndex);
    String deptString = definition.substring(deptBeginIndex, deptEndIndex);
    // Empty groups give empty arrays instead of split's one-element array holding an empty string;
    // split also drops trailing empty parts, so 'a,b,' gives two items.
    String[] userStrings = userString.length() == 0 ? new String[0] : userString.split(",");
    String[] roleStrings = roleString.length() == 0 ? new String[0] : roleString.split(",");
    String[] deptStrings = deptString.length() == 0 ? new String[0] : deptString.split(",");
    this.userDefined = isUserDefined;
    this.roleDefined = isRoleDefined;
    this.deptDefined = isDeptDefined;
    this.userDefinedString = userString;
    this.roleDefinedString = roleString;
    this.deptDefinedString = deptString;
    this.userDefinedStrings = userStrings;
    this.roleDefinedStrings = roleStrings;
    this.deptDefinedStrings = deptStrings;
  }

  public String getCandidateDefineString() {
    return this.candidateDefineString;
  }

  /**
   * Replaces only the stored source text; the flags, strings and arrays keep the values parsed in
   * the constructor.
   */
  public void setCandidateDefineString(String candidateDefineString) {
    this.candidateDefineString = candidateDefineString;
  }

  public boolean isUserDefined() {
    return this.userDefined;
  }

  public boolean isRoleDefined() {
    return this.roleDefined;
  }

  public boolean isDeptDefined() {
    return this.deptDefined;
  }

  public String getUserDefinedString() {
    return this.userDefinedString;
  }

  public String getRoleDefinedString() {
    return this.roleDefinedString;
  }

  public String getDeptDefinedString() {
    return this.deptDefinedString;
  }

  /**
   * Returns the held array itself, so writes by a caller show up in later calls.
   */
  public String[] getUserDefinedStrings() {
    return this.userDefinedStrings;
  }

  public String[] getRoleDefinedStrings() {
    return this.roleDefinedStrings;
  }

  public String[] getDeptDefinedStrings() {
    return this.deptDefinedStrings;
  }
}
