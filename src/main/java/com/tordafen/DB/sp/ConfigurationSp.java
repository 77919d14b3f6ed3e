package com.tordafen.DB.sp;

public class ConfigurationSp {
}
