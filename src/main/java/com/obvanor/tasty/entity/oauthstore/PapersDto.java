/*
 * Serializable holder for two certificate strings and an int status, all read and written as
 * public fields.
 */
package com.obvanor.tasty.entity.oauthstore;

import java.io.Serializable;

public class PapersDto implements Serializable {
    public String cateringCertification;
    public String businessLicense;
    public int status;
}
