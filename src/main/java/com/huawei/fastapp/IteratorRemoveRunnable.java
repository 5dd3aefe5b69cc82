/*
 * Wraps one IOIterator so that running it removes the iterator's current element, with any
 * IOException propagated to the caller.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOIterator;
import org.apache.commons.io.function.IORunnable;

public final class IteratorRemoveRunnable implements IORunnable{

    public final IOIterator iterator;
    
    public IteratorRemoveRunnable(IOIterator iterator){
        this.iterator = iterator;
    }
    
	@Override
	public Runnable asRunnable(){
		return IORunnable.super.asRunnable();
	}

	@Override
	public void run() throws IOException{
		iterator.remove();
	}
}
