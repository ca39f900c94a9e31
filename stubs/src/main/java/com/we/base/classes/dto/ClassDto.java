/* Stand-in for the platform's ClassDto, which can't be had here: the members the analysis calls. */
package com.we.base.classes.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClassDto implements Serializable {
    private Long id;
    private String name;
    /** The year the class entered, such as "2019级". */
    private String grades;
}
