package com.tordafen.DB.entity;

import java.io.Serializable;

public class LanguageBean implements Serializable {
}
