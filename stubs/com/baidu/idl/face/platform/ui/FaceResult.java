// Stand-in for the Baidu face SDK's FaceResult (com.baidu.idl.face.platform.ui): the last best face
// image (Base64) of a liveness check; with no check possible here it stays empty.
package com.baidu.idl.face.platform.ui;

public class FaceResult {

    public static String faceResult = "";
}
