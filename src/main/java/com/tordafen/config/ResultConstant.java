package com.tordafen.config;

/**
 * activity之间跳转时用到的返回标识符等放在这里
 * 仅为用于类似{startActivityForResult}の跳转
 *
 */
public class ResultConstant {

    /**
     *  http登录后返回（重新登录后判断选择哪个Activity）
     *
     */
    public static final int x2LoginChoiceRequest = 400;

}
