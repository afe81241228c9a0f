// Stand-in for the Matisse picker's ImageEngine (com.zhihu.matisse.engine): how thumbnails load.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
