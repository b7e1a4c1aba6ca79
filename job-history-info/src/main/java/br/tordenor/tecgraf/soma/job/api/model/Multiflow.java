/*
 * Models a multiflow as a JSON object for Jackson: an optional name, a required flowName, flowData
 * and projectId, and an optional layoutData. flowData and layoutData are typed Object, so they
 * hold whatever structure Jackson binds from the JSON. Every property, with none forced to ALWAYS,
 * passes through the JsonUndefined value filter when written. Each property has a chaining method
 * returning this plus a getter and setter. The @NotNull getters mark the three required properties
 * for bean validation.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Multiflow
 */
@JsonPropertyOrder({
        // Writes the keys in the order name, flowName, flowData, layoutData, projectId.
        Multiflow.JSON_PROPERTY_NAME,
        Multiflow.JSON_PROPERTY_FLOW_NAME,
        Multiflow.JSON_PROPERTY_FLOW_DATA,
        Multiflow.JSON_PROPERTY_LAYOUT_DATA,
        Multiflow.JSON_PROPERTY_PROJECT_ID
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class Multiflow {
    // No @NotNull is on its getter, so a multiflow without a name passes validation.
    public static final String JSON_PROPERTY_NAME = "name";
    @JsonProperty(JSON_PROPERTY_NAME)
    private String name;

    public static final String JSON_PROPERTY_FLOW_NAME = "flowName";
    @JsonProperty(JSON_PROPERTY_FLOW_NAME)
    private String flowName;

    public static final String JSON_PROPERTY_FLOW_DATA = "flowData";
    // Typed Object, so Jackson binds a JSON object to a Map, an array to a List, and scalars to
    // String, Number or Boolean; no schema is enforced here.
    @JsonProperty(JSON_PROPERTY_FLOW_DATA)
    private Object flowData;

    public static final String JSON_PROPERTY_LAYOUT_DATA = "layoutData";
    // Like flowData this accepts any JSON shape, but it is optional: its getter has no @NotNull.
    @JsonProperty(JSON_PROPERTY_LAYOUT_DATA)
    private Object layoutData;

    public static final String JSON_PROPERTY_PROJECT_ID = "projectId";
    @JsonProperty(JSON_PROPERTY_PROJECT_ID)
    private String projectId;


    // Fluent setter; new Multiflow().flowName("f").flowData(data).projectId("p") fills all three
    // required properties in one chain.
    public Multiflow name(String name) {

        this.name = name;
        return this;
    }

    /**
     * Get name
     *
     * @return name
     */
    @JsonProperty(value = JSON_PROPERTY_NAME)

    @ApiModelProperty(value = "")

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Multiflow flowName(String flowName) {

        this.flowName = flowName;
        return this;
    }

    /**
     * Get flowName
     *
     * @return flowName
     */
    @JsonProperty(value = JSON_PROPERTY_FLOW_NAME)

    @ApiModelProperty(required = true, value = "")

    @NotNull
    public String getFlowName() {
        return flowName;
    }


    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }


    public Multiflow flowData(Object flowData) {

        this.flowData = flowData;
        return this;
    }

    /**
     * Get flowData
     *
     * @return flowData
     */
    @JsonProperty(value = JSON_PROPERTY_FLOW_DATA)

    @ApiModelProperty(required = true, value = "")

    @NotNull
    public Object getFlowData() {
        return flowData;
    }


    public void setFlowData(Object flowData) {
        this.flowData = flowData;
    }


    public Multiflow layoutData(Object layoutData) {

        this.layoutData = layoutData;
        return this;
    }

    /**
     * Get layoutData
     *
     * @return layoutData
     */
    @JsonProperty(value = JSON_PROPERTY_LAYOUT_DATA)

    @ApiModelProperty(value = "")

    public Object getLayoutData() {
        return layoutData;
    }


    public void setLayoutData(Object layoutData) {
        this.layoutData = layoutData;
    }


    public Multiflow projectId(String projectId) {

        this.projectId = projectId;
        return this;
    }

    /**
     * Get projectId
     *
     * @return projectId
     */
    @JsonProperty(value = JSON_PROPERTY_PROJECT_ID)

    @ApiModelProperty(required = true, value = "")

    @NotNull
    public String getProjectId() {
        return projectId;
    }


    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    // Two multiflows are equal when all five fields match by Objects.equals. For Map or List
    // values in flowData and layoutData this compares contents, so two JSON bodies with the same
    // data compare equal. The getClass check excludes subclasses.
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Multiflow multiflow = (Multiflow) o;
        return Objects.equals(this.name, multiflow.name) &&
                Objects.equals(this.flowName, multiflow.flowName) &&
                Objects.equals(this.flowData, multiflow.flowData) &&
                Objects.equals(this.layoutData, multiflow.layoutData) &&
                Objects.equals(this.projectId, multiflow.projectId);
    }

    // Uses the same five fields as equals, so equal multiflows, including their flowData and
    // layoutData contents, hash alike.
    @Override
    public int hashCode() {
        return Objects.hash(name, flowName, flowData, layoutData, projectId);
    }


    // Lists every field on its own line; flowData and layoutData print through their own toString,
    // for example a Map as {key=value}.
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class Multiflow {\n");

        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    flowName: ").append(toIndentedString(flowName)).append("\n");
        sb.append("    flowData: ").append(toIndentedString(flowData)).append("\n");
        sb.append("    layoutData: ").append(toIndentedString(layoutData)).append("\n");
        sb.append("    projectId: ").append(toIndentedString(projectId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field, for example an omitted layoutData, prints as null.
        if (o == null) {
            return "null";
        }
        // Pushes each later line of the value four spaces right, so "a\nb" prints as "a\n    b"
        // under its label.
        return o.toString().replace("\n", "\n    ");
    }

}
