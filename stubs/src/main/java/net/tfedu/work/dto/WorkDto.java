/* Stand-in for the platform's WorkDto, which can't be had here: the members the analysis calls. */
package net.tfedu.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkDto implements Serializable {
    private Long id;
    private String name;
}
