// Stand-in for the UBC statistics SDK's uploader service contract (outside code).
package com.baidu.ubc;

public interface IUBCUploader {
}
