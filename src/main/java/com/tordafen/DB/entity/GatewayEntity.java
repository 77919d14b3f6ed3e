package com.tordafen.DB.entity;

import java.io.Serializable;

public class GatewayEntity implements Serializable {
}
