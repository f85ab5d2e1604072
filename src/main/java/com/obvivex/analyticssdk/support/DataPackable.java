/*
 * Implemented by records that DataPacker can serialize and estimate the size of.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

public interface DataPackable {
	public void messagePack(DataPacker packer) throws IOException;
	
	public int getPackSize();
}
