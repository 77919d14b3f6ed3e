package com.tordafen.DB.entity;

import java.io.Serializable;

public class AppToGatewaySyncDataEntity implements Serializable {
}
