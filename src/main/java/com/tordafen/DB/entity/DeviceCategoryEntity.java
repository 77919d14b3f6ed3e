package com.tordafen.DB.entity;

import java.io.Serializable;

public class DeviceCategoryEntity implements Serializable {
}
