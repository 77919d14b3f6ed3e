package com.tordafen.utils;

public class ImageLoaderUtil {
}
