/* Stand-in for the platform's UserDetailDto, which can't be had here: the members the analysis calls. */
package com.we.base.user.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserDetailDto implements Serializable {
    private String name;
    private String fullName;
    private String testNumber;
}
