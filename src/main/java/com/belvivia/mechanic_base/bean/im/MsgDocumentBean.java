/*
 * Pairs a message piece's type code with its content, both set together by the only constructor.
 */
package com.belvivia.mechanic_base.bean.im;

public class MsgDocumentBean {


    public int type; // 0 text  1 img

    public String content;

    public MsgDocumentBean(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
