/* Stand-in for the platform's ErrorTypeDto, which can't be had here: an error type that a student gives a wrong question. */
package net.tfedu.wrong.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ErrorTypeDto implements Serializable {
    private Long id;
    private String name;
}
