/*
 * The basic data of one multiflow: its id, name, flow name, creation time and last change time,
 * which Jackson writes in that order. Fluent methods that return this sit beside plain setters.
 * The getters carry @NotNull and required marks for Bean Validation and the API model, but nothing
 * here checks them when values are set. Only id is marked to be written always; the other four are
 * left out when the equals of the class-level JsonUndefined filter accepts their value. equals,
 * hashCode and toString all use the five fields.
 */
package br.tordenor.tecgraf.soma.job.api.model;

import br.tordenor.tecgraf.soma.job.application.JsonUndefined;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotNull;

import java.util.Date;
import java.util.Objects;

/**
 * The basic data of a multiflow.
 */
@JsonPropertyOrder({
        MultiflowBasicResponse.JSON_PROPERTY_ID,
        MultiflowBasicResponse.JSON_PROPERTY_NAME,
        MultiflowBasicResponse.JSON_PROPERTY_FLOW_NAME,
        MultiflowBasicResponse.JSON_PROPERTY_CREATION_TIME,
        MultiflowBasicResponse.JSON_PROPERTY_LAST_MODIFIED_TIME
})
@JsonInclude(value = JsonInclude.Include.CUSTOM, valueFilter = JsonUndefined.class)
public class MultiflowBasicResponse {
    public static final String JSON_PROPERTY_ID = "id";
    // ALWAYS makes a missing id appear as null in the JSON, even though the getter is marked
    // @NotNull.
    @JsonProperty(JSON_PROPERTY_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    private Long id;

    public static final String JSON_PROPERTY_NAME = "name";
    @JsonProperty(JSON_PROPERTY_NAME)
    private String name;

    public static final String JSON_PROPERTY_FLOW_NAME = "flowName";
    @JsonProperty(JSON_PROPERTY_FLOW_NAME)
    private String flowName;

    public static final String JSON_PROPERTY_CREATION_TIME = "creationTime";
    // Date is mutable, and it is stored and returned by reference with no copy. A caller that
    // changes the returned Date changes this object, its equals result and its hashCode.
    @JsonProperty(JSON_PROPERTY_CREATION_TIME)
    private Date creationTime;

    public static final String JSON_PROPERTY_LAST_MODIFIED_TIME = "lastModifiedTime";
    @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
    private Date lastModifiedTime;

    // Stores the id without checks. The @NotNull on the getter only has effect when the object
    // goes through Bean Validation.
    public MultiflowBasicResponse id(Long id) {
        this.id = id;
        return this;
    }

    /**
     * The multiflow id.
     *
     * @return id
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The multiflow id.")
    @JsonProperty(JSON_PROPERTY_ID)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MultiflowBasicResponse name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The multiflow name.
     *
     * @return name
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The multiflow name.")
    @JsonProperty(JSON_PROPERTY_NAME)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MultiflowBasicResponse flowName(String flowName) {
        this.flowName = flowName;
        return this;
    }

    /**
     * The flow name.
     *
     * @return flowName
     */
    @NotNull
    @ApiModelProperty(required = true, value = "The flow name.")
    @JsonProperty(JSON_PROPERTY_FLOW_NAME)
    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    // Nothing ties creationTime to lastModifiedTime, so a creation time later than the last change
    // is stored as given.
    public MultiflowBasicResponse creationTime(Date creationTime) {
        this.creationTime = creationTime;
        return this;
    }

    /**
     * When the multiflow was created.
     *
     * @return creationTime
     */
    @NotNull
    @ApiModelProperty(required = true, value = "When the multiflow was created.")
    @JsonProperty(JSON_PROPERTY_CREATION_TIME)
    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public MultiflowBasicResponse lastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        return this;
    }

    /**
     * When the multiflow was last changed.
     *
     * @return lastModifiedTime
     */
    @NotNull
    @ApiModelProperty(required = true, value = "When the multiflow was last changed.")
    @JsonProperty(JSON_PROPERTY_LAST_MODIFIED_TIME)
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a
        // MultiflowBasicResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MultiflowBasicResponse other = (MultiflowBasicResponse) o;
        // Date fields compare by their millisecond value, so two separate Date objects for the
        // same instant count as equal here.
        return Objects.equals(this.id, other.id) &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.flowName, other.flowName) &&
                Objects.equals(this.creationTime, other.creationTime) &&
                Objects.equals(this.lastModifiedTime, other.lastModifiedTime);
    }

    @Override
    public int hashCode() {
        // Objects.hash starts at 1 and, for each field in turn, multiplies by 31 and adds that
        // field's hash, with null adding 0. Reordering the fields changes the hash values but not
        // equality.
        return Objects.hash(id, name, flowName, creationTime, lastModifiedTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MultiflowBasicResponse {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    flowName: ").append(toIndentedString(flowName)).append("\n");
        // Date.toString has no line breaks, so only name and flowName can carry newlines for
        // toIndentedString to indent.
        sb.append("    creationTime: ").append(toIndentedString(creationTime)).append("\n");
        sb.append("    lastModifiedTime: ").append(toIndentedString(lastModifiedTime)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A name such as x, newline, y prints as x, newline, four spaces, y, which keeps its
        // second line inside the block.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
