package com.tordafen.DB.entity;

import java.io.Serializable;

public class BrocastAddressInfo implements Serializable {
}
