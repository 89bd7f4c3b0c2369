/*
 * Serializable pair of an identity-document type's display name and code.
 */
package com.prirotra.ycm.data;

import java.io.Serializable;

/**
 * 证件类型：名称与代码（如 身份证 / 01）
 */
public class IdentityType implements Serializable {

	private static final long serialVersionUID = 1L;

	//证件类型名称
	public String typeName;
	//证件类型代码
	public String typeCode;

	public IdentityType(String typeName, String typeCode) {
		this.typeName = typeName;
		this.typeCode = typeCode;
	}
}
