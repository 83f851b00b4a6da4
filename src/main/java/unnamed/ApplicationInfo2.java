/*
 * Immutable application data built from seven fields that are set once in the constructor.
 * Equality, hashing and the text form all use the same seven fields, so equal objects hash alike.
 * toBuilder copies every field into a new ApplicationBuilder, which can then produce a changed
 * copy. Only execution is dereferenced without a null check, so it must not be null; the other
 * object fields may be null, and two nulls compare equal.
 */
package unnamed;

import java.util.List;

public final class ApplicationInfo2 extends ApplicationData {
   public final ExecutionInfo execution;
   public final List customAttributes;
   public final List internalKeys;
   public final Boolean background;
   public final ProcessDetails currentProcess;
   public final List appProcesses;
   public final int uiOrientation;

   public ApplicationInfo2(ExecutionInfo execution, List customAttributes, List internalKeys, Boolean background, ProcessDetails currentProcess, List appProcesses, int uiOrientation) {
      this.execution = execution;
      this.customAttributes = customAttributes;
      this.internalKeys = internalKeys;
      this.background = background;
      this.currentProcess = currentProcess;
      this.appProcesses = appProcesses;
      this.uiOrientation = uiOrientation;
   }

   @Override
   public final ApplicationBuilder toBuilder() {
      // The copy is shallow: the builder gets the same list and ProcessDetails references, so
      // those lists are shared with the builder rather than duplicated.
      ApplicationBuilder builder = new ApplicationBuilder();
      builder.execution = this.execution;
      builder.customAttributes = this.customAttributes;
      builder.internalKeys = this.internalKeys;
      builder.background = this.background;
      builder.currentProcessDetails = this.currentProcess;
      builder.appProcessDetails = this.appProcesses;
      builder.uiOrientation = this.uiOrientation;
      builder.setMask = 1;
      return builder;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof ApplicationData) {
            ApplicationInfo2 that = (ApplicationInfo2)((ApplicationData)other);
            // equals is called on this object's execution directly, so a null execution here
            // throws NullPointerException.
            if (this.execution.equals(that.execution)) {
               List attributes = this.customAttributes;
               List otherAttributes = that.customAttributes;
               // Each nullable field follows the same rule: both null matches, one null fails, and
               // otherwise equals decides; any mismatch returns false at once.
               if (attributes == null) {
                  if (otherAttributes != null) {
                     return false;
                  }
               } else if (!attributes.equals(otherAttributes)) {
                  return false;
               }

               List keys = this.internalKeys;
               List otherKeys = that.internalKeys;
               if (keys == null) {
                  if (otherKeys != null) {
                     return false;
                  }
               } else if (!keys.equals(otherKeys)) {
                  return false;
               }

               Boolean background = this.background;
               Boolean otherBackground = that.background;
               if (background == null) {
                  if (otherBackground != null) {
                     return false;
                  }
               } else if (!background.equals(otherBackground)) {
                  return false;
               }

               ProcessDetails process = this.currentProcess;
               ProcessDetails otherProcess = that.currentProcess;
               if (process == null) {
                  if (otherProcess != null) {
                     return false;
                  }
               } else if (!process.equals(otherProcess)) {
                  return false;
               }

               // The last nullable field returns the uiOrientation comparison directly when it
               // matches, and a mismatch falls through to the final return false.
               List processes = this.appProcesses;
               List otherProcesses = that.appProcesses;
               if (processes == null) {
                  if (otherProcesses == null) {
                     return this.uiOrientation == that.uiOrientation;
                  }
               } else if (processes.equals(otherProcesses)) {
                  return this.uiOrientation == that.uiOrientation;
               }
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // The hash starts from the execution hash XOR 1000003. For each later field it multiplies by
      // 1000003 and XORs in that field's hash, using 0 for null.
      int executionHash = this.execution.hashCode();
      List attributes = this.customAttributes;
      int processesHash = 0;
      int attributesHash;
      if (attributes == null) {
         attributesHash = 0;
      } else {
         attributesHash = attributes.hashCode();
      }

      // Example: with an execution hash of 0 and null customAttributes, this is (1000003 * 1000003
      // ^ 0) * 1000003, computed in int arithmetic that wraps on overflow.
      int hash = ((executionHash ^ 1000003) * 1000003 ^ attributesHash) * 1000003;
      List keys = this.internalKeys;
      int keysHash = (hash ^ (keys == null ? 0 : keys.hashCode())) * 1000003;
      Boolean background = this.background;
      int backgroundHash;
      if (background == null) {
         backgroundHash = 0;
      } else {
         backgroundHash = background.hashCode();
      }

      int withBackground = (backgroundHash ^ keysHash) * 1000003;
      ProcessDetails process = this.currentProcess;
      int processHash;
      if (process == null) {
         processHash = 0;
      } else {
         processHash = process.hashCode();
      }

      int withProcess = (withBackground ^ processHash) * 1000003;
      List processes = this.appProcesses;
      if (processes != null) {
         processesHash = processes.hashCode();
      }

      // uiOrientation is XORed in last with no further multiply, so two objects that differ only
      // in orientation get hashes that differ in exactly those orientation bits.
      return (processesHash ^ withProcess) * 1000003 ^ this.uiOrientation;
   }

   @Override
   public final String toString() {
      // The labels use the builder names currentProcessDetails and appProcessDetails, not this
      // class's field names.
      StringBuilder builder = new StringBuilder("Application{execution=");
      builder.append(this.execution);
      builder.append(", customAttributes=");
      builder.append(this.customAttributes);
      builder.append(", internalKeys=");
      builder.append(this.internalKeys);
      builder.append(", background=");
      builder.append(this.background);
      builder.append(", currentProcessDetails=");
      builder.append(this.currentProcess);
      builder.append(", appProcessDetails=");
      builder.append(this.appProcesses);
      builder.append(", uiOrientation=");
      builder.append(this.uiOrientation);
      builder.append("}");
      return builder.toString();
   }
}
