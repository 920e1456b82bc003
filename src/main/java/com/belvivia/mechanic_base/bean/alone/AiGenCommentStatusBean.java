/*
 * Empty class with no fields or methods, so its instances carry no state and only their type tells
 * them apart.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AiGenCommentStatusBean {
}
