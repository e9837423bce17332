// Stand-in for imagepickers (com.laojiang.imagepickers.data.ImagePickType): pick one item, or several.
package com.laojiang.imagepickers.data;

public enum ImagePickType {
    SINGLE, MUTIL
}
