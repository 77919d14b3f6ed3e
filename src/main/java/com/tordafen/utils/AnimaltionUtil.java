package com.tordafen.utils;

public class AnimaltionUtil {
}
