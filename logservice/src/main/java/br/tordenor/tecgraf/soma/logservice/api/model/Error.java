package br.tordenor.tecgraf.soma.logservice.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;

/**
 * Error body of the API. code selects an entry in the error list of each endpoint and is set
 * through a fluent setter.
 */
public class Error {

    @Valid
    private Integer code;

    public Error code(Integer code) {
        this.code = code;
        return this;
    }

    /**
     * error code, as listed in the API description of each endpoint.
     *
     * @return code
     **/
    @ApiModelProperty("error code, as listed in the API description of each endpoint.")
    @JsonProperty("code")
    public Integer getCode() {
        return code;
    }
}
