/*
 * Carries a result code and a list of help questions, each with a sequence number, title and
 * content, as public fields.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;
import java.util.List;

public class HelpInfoBean{
    public int result_code;
    public List<CommonQuestionBean> data;

   public class CommonQuestionBean implements Serializable{
       public int help_seq_no;
       public String help_title;
       public String help_content;
    }
}
