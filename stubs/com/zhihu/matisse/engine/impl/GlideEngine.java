// Stand-in for the Matisse picker's GlideEngine (com.zhihu.matisse.engine.impl): the system picker
// that the stand-in Matisse opens draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
