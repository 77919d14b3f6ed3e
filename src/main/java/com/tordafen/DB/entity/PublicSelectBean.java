package com.tordafen.DB.entity;

import java.io.Serializable;

public class PublicSelectBean implements Serializable {
}
