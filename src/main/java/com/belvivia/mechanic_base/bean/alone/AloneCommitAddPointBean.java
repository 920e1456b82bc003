package com.belvivia.mechanic_base.bean.alone;

/**
 * Has no fields; only the type carries information.
 */
public class AloneCommitAddPointBean {
}
