/* Stand-in for the platform's ReleaseTaskDto, which can't be had here: one student's task in one release of a work. */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReleaseTaskDto implements Serializable {
    private long releaseId;
    private long userId;
}
